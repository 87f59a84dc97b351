package cn.jiguang.verifysdk.cm.core.network.state;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 移动数据开关状态
 */
public class MobileNetworkState {

    private static MobileNetworkState instance;
    private final Context context;

    private MobileNetworkState(Context context) {
        this.context = context;
    }

    public static synchronized MobileNetworkState getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MobileNetworkState(app);
        }
        return instance;
    }

    public boolean isMobileDataEnabled() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isDataEnabled();
    }
}

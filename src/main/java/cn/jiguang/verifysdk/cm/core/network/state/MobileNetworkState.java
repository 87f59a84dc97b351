/*
 * Reports whether the mobile data switch is on by asking TelephonyManager on every call, so
 * nothing is cached.
 */
package cn.jiguang.verifysdk.cm.core.network.state;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 移动数据开关状态
 */
public class MobileNetworkState {

    private final Context context;

    private MobileNetworkState(Context context) {
        this.context = context;
    }

    public static MobileNetworkState getInstance(Context context) {
        // Each call builds a new instance that holds the application context rather than the
        // caller's context.
        return new MobileNetworkState(context.getApplicationContext());
    }

    public boolean isMobileDataEnabled() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isDataEnabled();
    }
}

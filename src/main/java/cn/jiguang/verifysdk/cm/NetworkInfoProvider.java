/*
 * Reports the SIM card's operator as a JSON object with a single operatorType field. The value is
 * the string form of the number that OperatorFallback.operatorType gives for the SIM's MCC+MNC.
 * getInstance ignores its context and always returns one shared instance.
 */
package cn.jiguang.verifysdk.cm;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.operator.OperatorFallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络信息：由 SIM 卡的 MCC+MNC 给出运营商类型
 */
public class NetworkInfoProvider {

    private static final NetworkInfoProvider INSTANCE = new NetworkInfoProvider();

    public static NetworkInfoProvider getInstance(Context context) {
        return INSTANCE;
    }

    public JSONObject getNetworkInfo(Context context) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject info = new JSONObject();
        // For example, SIM code 46001 yields {"operatorType":"2"}, and an unlisted code yields
        // "0".
        info.put("operatorType", String.valueOf(OperatorFallback.operatorType(tm.getSimOperator())));
        return info;
    }
}

/*
 * Maps an MCC+MNC string to an operator by searching three fixed code lists. getOperator applies
 * this to the registered network's code rather than the SIM's.
 */
package cn.jiguang.verifysdk.operator;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

/**
 * 运营商兜底：由注册网络的 MCC+MNC 判断运营商
 */
public class OperatorFallback {

    private static final String[] OPERATORS = {"CM", "CU", "CT"};
    private static final String[][] CODES = {
            {"46000", "46002", "46004", "46007", "46008"},
            {"46001", "46006", "46009"},
            {"46003", "46005", "46011"}};

    /**
     * MCC+MNC 对应的运营商类型：1 移动，2 联通，3 电信，0 其他
     */
    public static int operatorType(String mccMnc) {
        // The row index plus one is the type, so the CODES rows must stay in the same order as
        // OPERATORS; for example, 46011 sits in row 2 and gives 3.
        for (int i = 0; i < CODES.length; i++) {
            if (Arrays.asList(CODES[i]).contains(mccMnc)) {
                return i + 1;
            }
        }
        // Null, empty or unlisted codes match no row and fall through to 0.
        return 0;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = operatorType(tm.getNetworkOperator());
        // Type 0 becomes UNKNOWN; any other type minus one indexes OPERATORS, so 2 gives CU.
        return type == 0 ? "UNKNOWN" : OPERATORS[type - 1];
    }
}

/*
 * Keeps a cached operator name and the time it was saved in the private preferences file
 * verifysdk_operator. The name and the time are written by separate calls, and each write is saved
 * in the background through apply.
 */
package cn.jiguang.verifysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 运营商缓存：保存在应用的 SharedPreferences 中
 */
public class PrefsStore {

    private static final PrefsStore INSTANCE = new PrefsStore();

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("verifysdk_operator", Context.MODE_PRIVATE);
    }

    public String getOperator(Context context) {
        // Returns an empty string when no operator has been stored.
        return prefs(context).getString("operator", "");
    }

    public void setOperator(Context context, String operator) {
        prefs(context).edit().putString("operator", operator).apply();
    }

    public long getOperatorTime(Context context) {
        // Returns 0 when no time has been stored.
        return prefs(context).getLong("operator_time", 0L);
    }

    public void setOperatorTime(Context context, long time) {
        prefs(context).edit().putLong("operator_time", time).apply();
    }
}

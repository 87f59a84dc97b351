/*
 * Package-private wrappers that pass a tag and message straight to Android Log at info, debug or
 * error level.
 */
package cn.jiguang.verifysdk.operator;

import android.util.Log;

/**
 * 日志工具
 */
class LogUtils {

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

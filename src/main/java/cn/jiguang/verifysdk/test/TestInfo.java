/*
 * Writes a check's code, name and value as one debug log line tagged TestInfo.
 */
package cn.jiguang.verifysdk.test;

import android.util.Log;

/**
 * 测试信息记录：把检测项写入日志
 */
public class TestInfo {

    public static void record(int code, String name, String value) {
        Log.d("TestInfo", code + " " + name + ": " + value);
    }
}

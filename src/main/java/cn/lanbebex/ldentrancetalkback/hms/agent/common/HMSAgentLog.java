/*
 * Writes HMS agent debug messages to logcat under one fixed tag.
 */
package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import android.util.Log;

/**
 * HMS agent 日志输出
 */
public final class HMSAgentLog {

    private static final String TAG = "HMSAgent";

    public static void d(String log) {
        Log.d(TAG, log);
    }
}

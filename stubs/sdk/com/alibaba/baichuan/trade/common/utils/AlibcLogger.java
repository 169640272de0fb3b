// Stand-in for Taobao Baichuan's com.alibaba.baichuan.trade.common.utils.AlibcLogger; writes to
// the Android log.
package com.alibaba.baichuan.trade.common.utils;

import android.util.Log;

public class AlibcLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

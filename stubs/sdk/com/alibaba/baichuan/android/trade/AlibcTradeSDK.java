// Stand-in for Taobao Baichuan's com.alibaba.baichuan.android.trade.AlibcTradeSDK (served only from
// Alibaba's own repository). The trade host is not rebuilt: init opens no connection and reports
// nothing.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
    }
}

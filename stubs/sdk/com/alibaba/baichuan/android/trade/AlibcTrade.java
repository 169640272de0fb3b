// Stand-in for Taobao Baichuan's com.alibaba.baichuan.android.trade.AlibcTrade. The Taobao app and
// trade host are absent, so openByUrl opens nothing and reports onFailure at once; the caller then
// shows the page in its own web view.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    /** Returns -1: the page was not opened. */
    public static int openByUrl(Activity activity, String pageName, String url, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "淘宝未安装");
        }
        return -1;
    }
}

// Stand-in for AgentWeb's com.just.agentweb.WebCreator: gives access to the WebView it created.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}

/*
 * Keeps links tapped inside the order page in the same WebView instead of handing them to another
 * app.
 */
package cn.lanbebex.ldentrancetalkback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 订单页内的链接在本页面打开
 */
public class DingDanWebViewClient extends WebViewClient {
	private DingDanWebActivity activity;

	public DingDanWebViewClient(DingDanWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the URL as handled here after loading it in this view.
		return true;
	}
}

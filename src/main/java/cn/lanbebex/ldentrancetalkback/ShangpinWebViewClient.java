/*
 * Keeps every link inside the WebView by loading it there and returning true; it does not touch
 * the progress bar.
 */
package cn.lanbebex.ldentrancetalkback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商品页内的链接在本页面打开
 */
public class ShangpinWebViewClient extends WebViewClient {
	private ShangpinWebActivity activity;

	public ShangpinWebViewClient(ShangpinWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

/*
 * Mirrors WebView load progress, from 0 to 100, into ShangpinWebActivity's progress bar. The bar
 * is hidden only at exactly 100 and shown for every lower value.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 进度条显示页面加载进度
 */
public class ShangpinChromeClient extends WebChromeClient {
	private ShangpinWebActivity activity;

	public ShangpinChromeClient(ShangpinWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
	}
}

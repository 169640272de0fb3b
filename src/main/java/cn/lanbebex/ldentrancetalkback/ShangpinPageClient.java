/*
 * Keeps navigation inside the WebView and toggles ShangpinWebActivity's progress bar at page start
 * and page finish.
 */
package cn.lanbebex.ldentrancetalkback;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载时显示进度条，加载完成后隐藏；链接在本页面打开
 */
public class ShangpinPageClient extends WebViewClient {
	private ShangpinWebActivity activity;

	public ShangpinPageClient(ShangpinWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true makes this WebView handle the link instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The null checks let these callbacks run even when progressBar has not been assigned.
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}

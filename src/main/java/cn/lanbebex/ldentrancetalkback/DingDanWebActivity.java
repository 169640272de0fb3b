/*
 * Opens the page given in the URL extra in a title-less WebView with JavaScript, file access and
 * an application cache of 8 * 1024 * 1024 = 8,388,608 bytes, and leaves page navigation to
 * DingDanWebViewClient.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class DingDanWebActivity extends Activity
{

	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_main);

		url = getIntent().getStringExtra("URL");
		final WebView webView = (WebView) findViewById(R.id.webView);

		// 支持H5和离线缓存
		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setAllowFileAccess(true);

		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DingDanWebViewClient(this));
		// Loading starts only after all settings and the client are in place, so the first page
		// already uses them.
		webView.loadUrl(url);

	}

}

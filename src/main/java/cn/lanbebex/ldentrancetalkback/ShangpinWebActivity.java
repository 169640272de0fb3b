/*
 * Shows the page named by the URL extra in a WebView with JavaScript and zoom enabled. Download,
 * page and chrome callbacks are handled by listener classes that receive the activity. The back
 * key first walks the WebView's history, and once none is left it asks through a dialog before
 * leaving.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.lanbebex.util.ToastUtil;

public class ShangpinWebActivity extends Activity {

	ProgressBar progressBar;
	private final String tag = "ShangpinWebActivity";
	private String url;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangpin_web);
		
		this.url = this.getIntent().getStringExtra("URL");
		// A missing or empty URL only shows a toast; the WebView is still set up.
		if (this.url == null || this.url.equals("")) {
			ToastUtil.showToast(this, getString(R.string.url_none));
		}
		this.initWebView();
	}
	
	private void initWebView() {
		// 获取WebView控件
		this.webView = (WebView) this.findViewById(R.id.webViewMap);
		// 设置WebView属性，能够执行Javascript脚本
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setDownloadListener(new ShangpinDownloadListener(this));
		this.webView.setWebViewClient(new ShangpinWebViewClient(this));
		// 加载需要显示的网页
		this.webView.loadUrl(this.url);
		// 是否可以缩放，默认true
		this.webView.getSettings().setSupportZoom(true);
		// 设置是否显示缩放按钮，默认false
		this.webView.getSettings().setBuiltInZoomControls(true);
		// 设置是否可以缩放page的内容来适应屏幕，默认false
		this.webView.getSettings().setUseWideViewPort(true);
		// 设置初始缩放比例
		this.webView.setInitialScale(80);
		// 设置页面加载客户端
		this.webView.setWebViewClient(new ShangpinPageClient(this));
		this.progressBar = (ProgressBar) findViewById(R.id.progressBarMap);
		this.webView.setWebChromeClient(new ShangpinChromeClient(this));
	}
	
	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// 设置提示框图标和标题
		dialog.setIcon(R.drawable.is_back);
		dialog.setTitle(this.getString(R.string.get_out));
		dialog.setMessage(this.getString(R.string.get_out_the_layou));
		// 设置取消和确定按钮
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new ExitCancelListener(this));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ExitConfirmListener(this));
		dialog.show();
	}
	
	/**
	 * 設置回退，覆盖默认的后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both back cases return true, so the default back handling does not finish the activity;
		// other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
			this.webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows a web page inside an AgentWeb view. onCreate reads the "url" extra, appends a fromApp
 * parameter and, when none is present, an access_token, then init binds the title bar and
 * setWebView loads the finished URL. The WebViewClient copies the page title into the bar when
 * loading starts and cancels on SSL errors. It also returns true from both link hooks, so the
 * WebView does not follow clicked links itself. Back steps through the web history before closing
 * the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment.commentList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;

import com.just.agentweb.AgentWeb;

public class TSCommentWebAct extends BaseAct {
	private String title;
	private ImageView iv_left;// 返回
	private TextView tv_title;
	private ImageView iv_right;
	private TextView tv_right;
	private LinearLayout ll_bg;
	private LinearLayout ll_content;
	private AgentWeb mAgentWeb;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(R.layout.act_web);

		// The "url" extra is required, because the contains call below is made on it directly.
		url = getIntent().getStringExtra("url");

		// For example, "a?b=1" becomes "a?b=1&fromApp=" plus R.string.from_app, "a?b=1&" takes
		// fromApp with no extra "&", and "a" gets "?fromApp=". After this step the URL always has
		// a query part.
		if(url.contains("?")){
			if(url.lastIndexOf("&") == url.length() - 1){
				url = url + "fromApp=" + mContext.getString(R.string.from_app);
			}else{
				url = url + "&fromApp=" + mContext.getString(R.string.from_app);
			}
		}else{
			url = url + "?fromApp=" + mContext.getString(R.string.from_app);
		}
		// A URL that already contains "access_token" anywhere is left as it is. Otherwise the
		// stored login token is appended, after an "&" unless the URL already ends with one.
		if(!url.contains("access_token")){
			if(url.lastIndexOf("&") == url.length() - 1){
				url = url + "access_token="+ LoginDao.getToken(ViewHolderUtils.getDb());
			}else{
				url = url + "&access_token="+ LoginDao.getToken(ViewHolderUtils.getDb());
			}
		}

		init();
	}

	public void init() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_right = (TextView) findViewById(R.id.tv_right);

		initView(title, tv_title, iv_left, null, this, ll_bg);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		iv_right.setImageResource(R.drawable.icon_public_b_share);
		iv_right.setPadding(0, 0, 0, 0);
		// The share button gets its icon and click handler but stays INVISIBLE, which still keeps
		// its space in the bar.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareForPullAct.class);
				// Shares a fixed path under R.string.http_share_url rather than the loaded URL,
				// and adds the current bar title as "web_title" when there is one.
				intent.putExtra("url", getString(R.string.http_share_url)+"/god/groupMsgLive/537320");
				intent.putExtra("pType", "SHARE_TYPE_URL");
				if(tv_title.getText() != null){
					intent.putExtra("web_title",tv_title.getText());
				}
				startActivity(intent);
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setWebView();
	}

	private void setWebView() {
		// AgentWeb places its WebView inside ll_content at full size, shows its default progress
		// indicator, uses the client below and starts loading url. The cache is cleared after go
		// has been called.
		mAgentWeb = AgentWeb.with(this)
				.setAgentWebParent(ll_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
				.useDefaultIndicator()
				.setWebViewClient(getWebViewClient())
				.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
				.createAgentWeb()
				.ready()
				.go(url);
		mAgentWeb.clearWebCache();
	}
	private WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar title is refreshed only when a page starts loading, from whatever title
				// the WebView reports at that moment.
				tv_title.setText(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Both overloads return true, so a tapped link never navigates. The first page
				// still loads because it comes from go, not from a link click.
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// When back() reports that there is nothing to go back to, the activity closes.
				// The back key is consumed either way.
				if (!mAgentWeb.back()) {
					finish();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}

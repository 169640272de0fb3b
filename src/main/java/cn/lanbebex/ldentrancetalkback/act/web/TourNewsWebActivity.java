/*
 * Shows a web page in an AgentWeb view on a titled screen with back, close and share controls.
 * onCreate reads the "url" extra and appends a fromApp query parameter. For hosts that
 * AdAct.isEngineHost accepts, it also appends the login token unless one is already there; init
 * then builds the view and loads the result. The WebViewClient hands non-http links to the system
 * and cancels loads that hit certificate errors. Back, from the button or the key, walks web
 * history before closing the screen. toOtherApp, reached through showDsTips's confirm button,
 * turns certain product-page URLs into app deep links.
 */
package cn.lanbebex.ldentrancetalkback.act.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.just.agentweb.AgentWeb;

public class TourNewsWebActivity extends BaseAct implements View.OnClickListener {
	@BindView(R.id.ll_bg)
	LinearLayout ll_bg;
	@BindView(R.id.ll_content)
	LinearLayout ll_content;
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.iv_right)
	ImageView iv_right;
	@BindView(R.id.tv_right)
	TextView tv_right;
	@BindView(R.id.view_l)
	View view_l;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.ll_live)
	LinearLayout ll_live;
	@BindView(R.id.iv_finish)
	ImageView iv_finish;
	@BindView(R.id.ll_share)
	LinearLayout ll_share;

	/**
	 * Created in init and used by onClick and onKeyDown for history navigation, so init must run
	 * before any click or key event.
	 */
	private AgentWeb mAgentWeb;
	/**
	 * Holds the final URL, including the appended parameters; it is loaded, shared and parsed by
	 * toOtherApp.
	 */
	private String url;
	private String title;
	/**
	 * Optional message from the "msg" extra; when it is non-null, sharing sends the message
	 * instead of the URL.
	 */
	private GMsg mm;
	private String gno;
	/**
	 * Only the exact value "N" hides the share control; null or any other value shows it.
	 */
	private String beShare;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_news);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		ButterKnife.bind(this, this);
		title = getString(R.string.lb_news_publish_titile);
		url = getIntent().getStringExtra("url");
		if (url.contains("?")) {
			if (url.lastIndexOf("&") == url.length() - 1) {
				url = url + "fromApp=" + mContext.getString(R.string.from_app);
			} else {
				url = url + "&fromApp=" + mContext.getString(R.string.from_app);
			}
		} else {
			url = url + "?fromApp=" + mContext.getString(R.string.from_app);
		}
		// The token read from the login database is added only once and only for accepted hosts,
		// after fromApp, so the query already exists and just an ampersand may be needed.
		if (!url.contains("access_token") && AdAct.isEngineHost(url)) {
			if (url.lastIndexOf("&") == url.length() - 1) {
				url = url + "access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
			} else {
				url = url + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
			}
		}
		mm = (GMsg) getIntent().getSerializableExtra("msg");
		gno = getIntent().getStringExtra("gno");
		beShare = getIntent().getStringExtra("beShare");

		init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		super.initView(null, null, null,
				null, this, ll_bg);

		ll_live.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.title_bar_return_selector);
		view_l.setVisibility(View.GONE);
		iv_finish.setVisibility(View.VISIBLE);
		if ("N".equals(beShare)) {
			// INVISIBLE rather than GONE keeps the share slot's space, so the title bar layout
			// does not shift.
			ll_share.setVisibility(View.INVISIBLE);
		} else {
			ll_share.setVisibility(View.VISIBLE);
		}
		iv_left.setOnClickListener(this);
		iv_finish.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		// Attaches the web view to ll_content with a default progress indicator and the client
		// below, then starts loading the prepared URL.
		mAgentWeb = AgentWeb.with(this)
				.setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
				.useDefaultIndicator()
				.setWebViewClient(getWebViewClient())
				.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
				.createAgentWeb()
				.ready()
				.go(url);
		mAgentWeb.clearWebCache();
	}

	/**
	 * Shows a confirm dialog with the content text; its button dismisses the shared DialogUtils
	 * dialog and then tries toOtherApp.
	 */
	public void showDsTips(Context context, String subject, String content) {

		DialogUtils.showConfirmDialog(context, content, false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.myDialog.dismiss();
						toOtherApp();
					}
				}, null, "跳转");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				//返回
				if (!mAgentWeb.back()) {
					finish();
				}

				break;
			case R.id.ll_share:
				//分享
				Intent webIntent;
				if (mm != null) {
					webIntent = new Intent(mContext, ShareForPullAct.class);
					webIntent.putExtra("type", "SHARE_TYPE_MSG");
					webIntent.putExtra("msg", mm);
					startActivity(webIntent);
				} else {
					webIntent = new Intent(mContext, ShareForPullAct.class);
					webIntent.putExtra("type", "SHARE_TYPE_URL");
					// The shared URL is the parameter-extended one, so any appended token goes
					// with it.
					webIntent.putExtra("web_title", tv_title.getText());
					webIntent.putExtra("web_url", url);
					startActivity(webIntent);
				}
				break;
			case R.id.iv_finish:
				finish();
				break;
			default:
				break;
		}
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);

				// Schemes other than http/https are sent to the system as a VIEW intent; returning
				// true stops the WebView from loading them even if no app can handle the link, in
				// which case the exception is just printed.
				if (!url.startsWith("http")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else {
					// Returning false lets the WebView load http and https pages itself.
					return false;
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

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
			public void onScaleChanged(WebView webView, float float1, float float2) {
				super.onScaleChanged(webView, float1, float2);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时拒绝加载
				handler.cancel();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mAgentWeb.back()) {
				finish();
			}
			// The back key is always consumed here, whether it moved back in history or closed the
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void toOtherApp() {
		// Only the first matching host is handled, tested in the order shown; an unrecognised
		// host, an unparseable URL or a missing app does nothing.
		if (url.indexOf("taobao.com") > -1) {
			if (url.indexOf("id=") > -1) {
				// Takes the text between the first "id=" and the next "&", e.g. "...?id=42&x=1"
				// gives "42"; if no "&" follows the id, no link is opened.
				String[] items =url.split("id=");
				if (items != null && items.length > 1) {
					if (items[1].indexOf("&") > -1) {
						items =items[1].split("&");
						if (items != null && items.length > 0) {
							String id=items[0];
							if (!StringUtils.isEmpty(id)) {
								String appUrl = "taobao://item.taobao.com/item.html?" + "id=" + id;
								// The deep link fires only when the target package is installed,
								// so a missing app fails silently instead of throwing.
								if(checkPackage("com.taobao.taobao")){
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri contentUrl = Uri.parse(appUrl);
									intent.setData(contentUrl);
									startActivity(intent);
								}
							}
						}
					}
				}
			}

		} else if (url.indexOf("tmall.com") > -1) {
			if (url.indexOf("id=") > -1) {
				String[] items =url.split("id=");
				if (items != null && items.length > 1) {
					if (items[1].indexOf("&") > -1) {
						items =items[1].split("&");
						if (items != null && items.length > 0) {
							String id=items[0];
							if (!StringUtils.isEmpty(id)) {
								String appUrl = "tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}";
								if(checkPackage("com.tmall.wireless")){
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri contentUrl = Uri.parse(appUrl);
									intent.setData(contentUrl);
									startActivity(intent);
								}
							}
						}
					}
				}
			}
		} else if (url.indexOf("jd.com") > -1) {
			if(url.indexOf("com/")>-1){
				String[] items =url.split("com/");
				if (items != null && items.length > 1) {
					String sku = items[1];
					if (sku.indexOf(".html") > -1) {
						items = sku.split(".html");
						if (items != null && items.length > 0) {
							sku = items[0];
							if (!StringUtils.isEmpty(sku)) {
								String appUrl = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22" + sku + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
								if(checkPackage("com.jingdong.app.mall")){
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri contentUrl = Uri.parse(appUrl);
									intent.setData(contentUrl);
									startActivity(intent);
								}
							}
						}
					}
				}
			}
		}
	}
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Reports whether the package is known; a NameNotFoundException means it is not, and a
			// null or empty name returns false before any lookup.
			mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

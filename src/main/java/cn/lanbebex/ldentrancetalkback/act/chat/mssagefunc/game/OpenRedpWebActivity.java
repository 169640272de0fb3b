/*
 * Shows a red-packet detail page from the service in an AgentWeb view. The page URL is built from
 * the service URL, a fixed path, the packet id, the stored access token and a fromApp value. The
 * packet id comes from the red-packet JSON in the "msg" extra, or else from the "rpId" extra. The
 * title bar is restyled and the share area hidden. The back button and back key step back through
 * web history before finishing. The WebViewClient cancels on SSL errors and refuses navigations
 * started by the page.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.RedPacket;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.just.agentweb.AgentWeb;

public class OpenRedpWebActivity extends BaseAct {
    private LinearLayout ll_bg;
    private LinearLayout ll_share;
    private ImageView iv_left;
    private TextView tv_title;
    private LinearLayout ll_content;
    private AgentWeb mAgentWeb;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.transparencyBar(this);

        GMsg gMsg = (GMsg) getIntent().getSerializableExtra("msg");
        String rpId = getIntent().getStringExtra("rpId");

        // The token is read from the local database and appended to the query string as it is,
        // with no encoding.
        String access_token = LoginDao.getToken(mApp.db);
        // The "msg" extra wins when its message text is non-empty. The "rpId" extra is used only
        // otherwise, and when neither is present url stays null.
        if (gMsg != null && !StringUtils.isEmpty(gMsg.getMsg())) {
            RedPacket redPacket = RedPacket.fromJson(gMsg.getMsg());
            String pid = redPacket.getRpId();
            url = getResources().getString(R.string.http_service_url) + "/god/wxRp/toDetailPage?rpId=" + pid + "&access_token=" + access_token;
            url = url + "&fromApp=" + mContext.getString(R.string.from_app);
        } else if (rpId != null) {
            url = getResources().getString(R.string.http_service_url) + "/god/wxRp/toDetailPage?rpId=" + rpId + "&access_token=" + access_token;
            url = url + "&fromApp=" + mContext.getString(R.string.from_app);
        }

        // The layout must be set before init, because init looks up views in it.
        setContentView(R.layout.act_web);
        init();
    }

    public void init() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);

        //换红包标题
        findViewById(R.id.ll_bg).setBackground(getResources().getDrawable(R.drawable.icon_rps_title_bg));
        findViewById(R.id.v_line).setVisibility(View.GONE);
        // The title text colour and back icon are set after this BaseAct call.
        super.initView("红包领取详情", tv_title, iv_left, null, this, ll_bg);
        //换红包title字体颜色
        tv_title.setTextColor(getResources().getColor(R.color.color_ffe2b1));
        iv_left.setImageResource(R.drawable.title_bar_return_selector_gold);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        // INVISIBLE hides the share area but keeps its space in the title bar.
        ll_share.setVisibility(View.INVISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity finishes only when AgentWeb's back() returns false; otherwise the
                // tap steps back in web history.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });
        setWebView();
    }

    private void setWebView() {
        // The web view fills ll_content with AgentWeb's default progress indicator and the client
        // below, and starts loading url at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(getWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()
                .ready()
                .go(url);
        // Clears the web cache after the load has been started.
        mAgentWeb.clearWebCache();
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {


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
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不加载页面
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads (the String one serves older platforms) return true, so
                // navigations started by the page are not loaded by this WebView.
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
        // The back key is always consumed here: it steps back in web history, or finishes the
        // activity when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mAgentWeb.back()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a wallet web page inside an AgentWeb view under a title bar. onCreate reads the "url"
 * extra, appends a fromApp query parameter and calls initView. initView sets up the title bar and
 * click listeners, then calls setWebView, which loads the page. Both the left arrow and the back
 * key first try to step back in the web history and close the activity only when that fails. The
 * WebViewClient records on each finished page whether it is the wallet page, and it cancels any
 * load that hits an SSL error.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import com.just.agentweb.AgentWeb;

public class MyWalletWebAct extends BaseAct {

    private static final String TAG                       = "cn.lanbebex.ldentrancetalkback.act.mine.MyWalletWebAct";
    /**
     * Written only by the WebViewClient in onPageFinished.
     */
    private              boolean backToSetting = false;

    private LinearLayout   ll_bg,ll_content;
    private ImageView      iv_left,iv_right;
    private TextView       tv_title,tv_right;
    private AgentWeb       mAgentWeb;
    private String         url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 开启窗口硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.my_wallet_web);

        url = getIntent().getStringExtra("url");
        // Query building, with X as the from_app string: "p" becomes "p?fromApp=X" and "p?a=1"
        // becomes "p?a=1&fromApp=X". "p?a=1&" also becomes "p?a=1&fromApp=X", with no doubled
        // ampersand, while a URL ending in "?" gets "&fromApp=X".
        if(url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1)
                url += "fromApp=" + mContext.getString(R.string.from_app);
            else
                url += "&fromApp=" + mContext.getString(R.string.from_app);
        }
        else
            url += "?fromApp=" + mContext.getString(R.string.from_app);
        // Runs after url is complete, because initView ends in setWebView, which loads url.
        initView();
    }

    public void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_mine_wallet_1), tv_title, iv_left, null, this, ll_bg);
        // These calls follow super.initView, so the left arrow's visibility and image are applied
        // after the base setup.
        iv_left.setVisibility(View.VISIBLE);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.INVISIBLE);
        tv_right.setText(getString(R.string.lb_main_act));
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // back() is true when AgentWeb stepped back in the page history. Only when there
                // is no page to go back to does the activity finish.
                if(mAgentWeb.back())
                    return;
                else
                    finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The broadcast is local, so only receivers registered in this app's process get
                // it; the activity then closes.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MIFMT_TO_WALLET");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                finish();
            }
        });
        setWebView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * ll_content must already be looked up, since the web view is added to it. The page starts
     * loading in go(url) with the custom client and the strict security check.
     */
    private void setWebView() {
        // The web view fills ll_content.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(getWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
        mAgentWeb.clearWebCache();
    }

    private WebViewClient getWebViewClient(){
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
                // For example, a page URL containing "base/wall/v2/gWal" leaves backToSetting
                // false, while any other page, or a null URL, sets it true.
                if(url != null && url.indexOf("base/wall/v2/gWal") > -1)
                    backToSetting = false;
                else
                    backToSetting = true;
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
                // Cancelling means a page whose certificate check fails is not loaded, and the
                // user gets no prompt to continue.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets WebView load the navigation itself, so links clicked in
                // the page are loaded here.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Called after super.onDestroy so a progress dialog still showing is closed once the
        // activity goes away.
        DialogUtils.disProgress(TAG);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页内能后退时不再交给默认处理，避免同时关闭页面
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // mAgentWeb is set by setWebView during onCreate, so it exists by the time a key event
            // arrives.
            if(mAgentWeb.back())
                return true;
            else
                finish();
        }
        // Only the back key reaches the back() check above, and it is still passed to super after
        // finish().
        return super.onKeyDown(keyCode, event);
    }

}

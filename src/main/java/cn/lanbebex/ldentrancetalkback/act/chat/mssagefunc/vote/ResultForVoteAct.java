/*
 * Shows a vote web page in an AgentWeb view and lets the user share it. The "url" extra gets a
 * fromApp parameter appended before loading, and the screen title follows the page's title as
 * pages start and finish. The back arrow steps back through web history and closes the screen only
 * when there is nothing to go back to; the share button sends the "msg" GMsg extra when one was
 * given, otherwise the page title and URL.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.just.agentweb.AgentWeb;

/**
 * 查看详情
 */
public class ResultForVoteAct extends BaseAct {
    private TextView tv_title;
    private ImageView iv_left, iv_right, iv_right1;
    private LinearLayout ll_content;
    private AgentWeb mAgentWeb;
    private String url;
    private GMsg msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        //设置xml布局
        setContentView(R.layout.act_web_help);

        // The url extra must be present, since calling contains on a null url throws a
        // NullPointerException.
        url = getIntent().getStringExtra("url");
        msg = (GMsg) getIntent().getSerializableExtra("msg");
        // Three cases, with V as the from_app string: "a?x=1&" ends with an ampersand and becomes
        // "a?x=1&fromApp=V", "a?x=1" becomes "a?x=1&fromApp=V", and "a" with no query becomes
        // "a?fromApp=V".
        if (url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1) {
                url = (url + "fromApp=" + mContext.getString(R.string.from_app));
            } else {
                url = (url + "&fromApp=" + mContext.getString(R.string.from_app));
            }
        } else {
            url = (url + "?" + "fromApp=" + mContext.getString(R.string.from_app));
        }
        // Runs after the URL is final, because initView ends by loading it.
        initView();
    }

    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        super.initView(getString(R.string.lb_trip_vote), tv_title, iv_left, null, this, null);

        iv_left.setVisibility(View.VISIBLE);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() returns true when the web view had a previous page to return to; only
                // when it returns false does the arrow close the screen.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });
        iv_right.setVisibility(View.GONE);
        iv_right1.setVisibility(View.VISIBLE);
        iv_right1.setImageResource(R.drawable.icon_public_b_share);
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a GMsg extra the share falls back to the page's current title and the
                // URL with fromApp appended.
                if (msg != null) {
                    Intent intent = new Intent(mContext, ShareForPullAct.class);
                    intent.putExtra("msg", msg);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ShareForPullAct.class);
                    intent.putExtra("type", "SHARE_TYPE_URL");
                    intent.putExtra("web_title", tv_title.getText());
                    intent.putExtra("web_url", url);
                    startActivity(intent);
                }
            }
        });
        setWebView();
    }

    private void setWebView() {

        // The web view fills ll_content and starts loading the finished URL; mAgentWeb is set
        // here, at the end of initView.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(getWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
        // The web cache is cleared right after the load is started.
        mAgentWeb.clearWebCache();
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The title is set when a page starts, from whatever title the WebView holds at
                // that moment, and set again when the page finishes.
                tv_title.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tv_title.setText(view.getTitle());
            }

            @Override
            public void onScaleChanged(WebView arg0, float arg1, float arg2) {
                super.onScaleChanged(arg0, arg1, arg2);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so such a page is not shown.
                handler.cancel();
            }

            // Returning false lets the WebView follow links and redirects itself, so the back
            // arrow can step back through them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            // The string overload is called by older WebView versions and gives the same answer as
            // the request overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
    }
}

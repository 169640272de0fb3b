/*
 * Shows a web page in an AgentWeb view under a title bar. onCreate reads the "url" and "title"
 * extras and appends a fromApp query parameter taken from a string resource. initView then wires
 * the title bar and back arrow, and setWebView loads the URL. The title text follows the page's
 * own title at each page start and finish. The back arrow steps back through web history and
 * closes the activity only when no history is left.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.send;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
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
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.just.agentweb.AgentWeb;

public class BtnWebAct extends BaseAct {
    private AgentWeb mAgentWeb;
    private LinearLayout ll_content;
    private ImageView iv_left;
    private TextView tv_title;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_help);
        // The url extra is required; the contains call below needs a non-null string.
        url = getIntent().getStringExtra("url");

        // Picks the joiner for fromApp. "a?b=1" becomes "a?b=1&fromApp=…", "a?b=1&" becomes
        // "a?b=1&fromApp=…" (it already ends with '&'), and "a" becomes "a?fromApp=…".
        if (url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1) {
                url = url + "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url = url + "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url = url + "?fromApp=" + mContext.getString(R.string.from_app);
        }

        title = getIntent().getStringExtra("title");
        // A missing title becomes "" so the title bar gets a non-null string.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        initView();
    }

    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(title, tv_title, iv_left, null, this, null);
        iv_left.setVisibility(View.VISIBLE);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // back() returns false when the web view has no page to return to; only then does
                // the arrow close the activity.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });
        setWebView();
    }

    private void setWebView() {
        // mAgentWeb is set here, at the end of initView, before the back-arrow handler can run.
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

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // At page start the title may still be empty or stale; onPageFinished sets it
                // again once the page has loaded.
                tv_title.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tv_title.setText(view.getTitle());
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
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            // Returning false in both overloads lets the web view load every link itself, inside
            // this activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
    }

}

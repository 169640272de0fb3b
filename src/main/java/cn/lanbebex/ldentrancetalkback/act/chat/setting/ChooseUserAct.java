/*
 * Shows a web page inside this activity through AgentWeb, placed in ll_content under a fixed title
 * bar. onCreate reads the page address from the launching intent and appends a fromApp query
 * parameter. init then wires the header buttons and calls setWebView to start loading. The custom
 * WebViewClient keeps http and https links in the view, hands other schemes to whatever app
 * handles them, cancels loads on SSL errors and sets backToSetting from each finished page
 * address. Both the header back icon and the hardware back key step back through web history and
 * close the activity only when no history is left.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.just.agentweb.AgentWeb;

//高级设置页
public class ChooseUserAct extends BaseAct {
    private LinearLayout ll_bg,ll_content;
    private ImageView iv_left, iv_finish, iv_right;
    private TextView tv_title;
    private View view_l;
    private AgentWeb mAgentWeb;
    private String url;
    private boolean backToSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested on the window before the layout, including the web
        // view container, is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_web);
        // The launching intent must supply a non-null url extra, since contains is called on it
        // directly.
        url = getIntent().getStringExtra("url");
        // The joiner depends on the existing query, with V as the from_app string: a?x=1 becomes
        // a?x=1&fromApp=V, a?x=1& becomes a?x=1&fromApp=V without doubling the ampersand, and a
        // becomes a?fromApp=V.
        if (url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1) {
                url += "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url += "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url += "?fromApp=" + mContext.getString(R.string.from_app);
        }
        init();
    }

    public void init() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        super.initView("高级设置", tv_title, iv_left, null, this, ll_bg);
        iv_right.setVisibility(View.GONE);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        view_l = findViewById(R.id.view_l);
        view_l.setVisibility(View.GONE);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AgentWeb's back returns false when the web view has no page to return to, and
                // only then is the activity closed.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
        });

        // Unlike iv_left, iv_finish closes the activity at once without walking back through web
        // history.
        iv_finish.setVisibility(View.VISIBLE);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setWebView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setWebView() {
        // The page fills ll_content at full size, with the client below and strict security
        // checking; go starts loading url with the fromApp parameter already appended.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(getWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()
                .ready()
                .go(url);
        mAgentWeb.clearWebCache();
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            // Older WebView versions call this string overload and newer ones call the request
            // overload below, so both apply the same rule. Returning false lets http and https
            // load in place, while any other scheme is sent to an ACTION_VIEW intent and reported
            // as handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can open the scheme, the exception is swallowed and the link is
                    // simply not followed.
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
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

                // backToSetting is false only on pages whose address contains the nav path, and
                // true on every other finished page or on a null address.
                if (url != null && url.indexOf("app/webGroup/v2/nav") > -1) {
                    backToSetting = false;
                } else {
                    backToSetting = true;
                }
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
                // Any certificate problem cancels the load instead of proceeding, so such a page
                // is never shown.
                handler.cancel();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling that would finish the
        // activity does not run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mAgentWeb.back()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

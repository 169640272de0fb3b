package cn.lanbebex.ldentrancetalkback.act.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

/**
 * @描述 公共webview
 */

public class CommonWebAct extends BaseAct {

    private TextView tv_title;
    private ImageView iv_left;
    private TextView tv_right;

    private WebView web;
    private String url;
    private String title;
    private LinearLayout ll_bg;

    public static final String TYPE_SY_SHOP_GUIDE = "TYPE_SY_SHOP_GUIDE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested for the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_web_help);
        // The "url" extra is required: if it is absent, url is null and the contains call below
        // throws.
        url = getIntent().getStringExtra("url");

        if (url.contains("?")) {
            if (url.endsWith("&")) {
                url = url + "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url = url + "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url = url + "?fromApp=" + mContext.getString(R.string.from_app);
        }

        title = getIntent().getStringExtra("title");
        // Normalised to "" so initView hands a non-null title to the base class; onPageFinished
        // uses the same isEmpty test to decide whether the page title replaces it.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        initView();
    }

    public void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);// 返回按钮
        // BaseAct.initView receives the title, title view, back button, this activity and the
        // background layout; the back button's visibility, icon and finish handler are then set
        // here.
        super.initView(title, tv_title, iv_left, null, this, ll_bg);

        iv_left.setVisibility(View.VISIBLE);
        web = (WebView) findViewById(R.id.web_help);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);// 设置返回按钮
        tv_right = (TextView) findViewById(R.id.tv_right);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setWebView has to run before onStart, which is where loadUrl is first called.
        setWebView();

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate means every return from the stopped state loads the
        // start url again. With LOAD_NO_CACHE set below, that load goes to the network each time.
        web.loadUrl(url);
    }

    /**
     * 配置 WebView
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setWebView() {
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web.setWebViewClient(new MyWebViewClient());
        // Pinch zoom stays available while the on-screen zoom buttons are hidden; file access of
        // every kind is switched off.
        webSettings.setBuiltInZoomControls(false);// 不使用内置缩放控件

        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);// 支持触摸
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);// 解决图片不显示

        Log.i("DATA", "setWebView( help )");
        web.setWebChromeClient(new WebChromeClient() {// 获取网页加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Window progress runs from 0 to 10000, so the 0 to 100 page progress is
                // multiplied by 100; 80 becomes 8000.
                CommonWebAct.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                // Past 80 percent, network images are unblocked again, matching the setting made
                // in setWebView.
                if (newProgress > 80) {
                    // 解决图片不显示
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("tmall://")) {
                return true;
            } else if (URLUtil.isNetworkUrl(url)) {
                view.loadUrl(url);
                return false;
            } else {
                // Any other scheme, such as tel: or mailto:, is offered to other apps as
                // ACTION_VIEW. When no app can handle it, the failure is only logged and the
                // current page stays.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("DATA", "no activity for url", e);
                }
                return true;
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page's own title replaces the bar text only when the caller gave no title.
            if (StringUtils.isEmpty(title)) {
                tv_title.setText(view.getTitle());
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
    }
}

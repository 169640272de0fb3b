/*
 * Shows the user's published content as a server page in a WebView and reloads it when told to by
 * a local broadcast. onCreate builds the page address from the service base URL plus the stored
 * login token, then initView wires the buttons, configures and loads the WebView, and registers
 * the receiver. MyWebViewClient keeps http(s) links inside the WebView, hands other schemes to the
 * system, and shows progress from page start until the page finishes or fails. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

public class MyTwAct extends BaseAct implements View.OnClickListener{
    @BindView(R.id.tv_right) TextView tv_right;
    @BindView(R.id.iv_left) ImageView iv_left;
    @BindView(R.id.iv_right) ImageView iv_right;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.wv) WebView wv;
    @BindView(R.id.ll_add) LinearLayout ll_add;

    /**
     * Page address with the access token as a query parameter; it must be set before initView
     * runs, because setWebView loads it straight away.
     */
    private String url;
    /**
     * Set only in initView, so onDestroy checks it for null before unregistering.
     */
    private MyReceive myReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_tw);
        ButterKnife.bind(this, this);

        // Turns on hardware acceleration for this window, which the WebView renders into.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        // The token comes from the app database through LoginDao, so the server sees which user's
        // content to return.
        url = getString(R.string.http_service_url) + "/god/suggest/toUserMsg?access_token="+ LoginDao.getToken(ViewHolderUtils.getDb());

        initView();
    }


    private void initView() {
        super.initView("我发布的内容", tv_title, iv_left, null, this,	null);
        iv_left.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        setWebView();
        // Registered with LocalBroadcastManager, so only reload actions sent through that manager
        // inside this process reach the receiver.
        myReceiver = new MyReceive();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOAD_MYTW");
        intentFilter2.setPriority(Integer.MAX_VALUE);

        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter2);
    }



    /**
     * Applies the WebView settings, installs both clients and starts the first load; it runs once,
     * from initView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);


        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS打开新窗口
        wv.setWebViewClient(new MyWebViewClient());


        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);

        // With LOAD_NO_CACHE, each load and each reload from the receiver fetches the page from
        // the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images are held back while the page loads; onProgressChanged lets them load once
        // progress passes 80.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is allowed only from Lollipop on, since setMixedContentMode needs that
            // API level.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 完全自适应屏幕大小
        wv.getSettings().setUseWideViewPort(true);

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs from 0 to 100, while the window progress bar runs to
                // 10000, so 45 percent becomes 4500.
                MyTwAct.this.getWindow().setFeatureInt(
                        Window.FEATURE_PROGRESS, progress * 100);
                // The first callback above 80, such as 81, unblocks network images, and later
                // calls set the same value again.
                if (progress > 80) {
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
        wv.loadUrl(url);

    }

    /**
     * Decides where each link opens and pairs the progress dialog shown at page start with its
     * dismissal on finish or error.
     */
    private class MyWebViewClient extends WebViewClient {
        // 使用WebView加载显示url
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A prefix test on "http" also matches https links, which reload in this same WebView;
            // schemes such as tel: or intent links go to an ACTION_VIEW intent instead.
            if(url.startsWith("http")) {
                wv.loadUrl(url);
            }else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true tells the WebView that this method has handled the link, so the
            // WebView does not also load it.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page start, including in-page navigations and receiver reloads;
            // onPageFinished or onReceivedError dismisses it.
            DialogUtils.showSecProgressWithContent("",MyTwAct.this.mContext, "", true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Dismissal is skipped once the activity is finishing.
            if (!isFinishing()) {
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isFinishing()) {
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // the query may carry the access token, so it is left out of the log
            int query = url != null ? url.indexOf('?') : -1;
            // Only the part before the first '?' is logged, so ".../toUserMsg?access_token=x"
            // appears as ".../toUserMsg".
            Log.i("WEB","shouldInterceptRequest="+(query >= 0 ? url.substring(0, query) : url));
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // Back first walks the WebView history and closes the activity only when there is
                // no earlier page.
                if(wv.canGoBack()){
                    wv.goBack();
                }
                else{
                    finish();
                }
                break;
            case R.id.ll_add:
                Intent intent = new Intent(mContext, NewCreateTwAct.class);
                // Passes "Y" under "formTw" to NewCreateTwAct.
                intent.putExtra("formTw", "Y");
                mContext.startActivity(intent);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
    }

    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the reload action registered in initView triggers anything; any other action is
            // ignored.
            if("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOAD_MYTW".equals(action)) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wv.reload();
                    }
                }, 80);

            }
        }
    }
}

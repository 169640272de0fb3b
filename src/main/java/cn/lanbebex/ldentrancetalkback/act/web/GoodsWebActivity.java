/*
 * Shows a goods web page through AgentWeb inside ll_content, with back, close and share controls
 * above it. onCreate reads the extras and appends fromApp to the url, plus an access_token from
 * the login store when none is present, before init builds AgentWeb and starts loading. The client
 * from getWebViewClient intercepts three promotion URL patterns and turns them into native
 * screens: creating goods, entering a goods group chat and opening a single chat. The isShowCt and
 * isEnterChat flags keep a burst of such URLs from opening a screen more than once, and onResume
 * clears them. A local broadcast reloads the page, and the "fromAd" extra sends back and close to
 * MainAct.
 */
package cn.lanbebex.ldentrancetalkback.act.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.goods.CreateGoodsAct;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.just.agentweb.AgentWeb;

/**
 * 品享的web界面
 */

public class GoodsWebActivity extends BaseAct implements View.OnClickListener {

    private String url;
    private String title;
    private String from;
    private String fromAd;

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.iv_finish)
    ImageView iv_finish;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.ll_live)
    LinearLayout ll_live;
    @BindView(R.id.ll_share)
    LinearLayout ll_share;
    @BindView(R.id.view_l)
    View view_l;

    private AgentWeb mAgentWeb;
    private MyReceiver myReceiver;
    /**
     * Set when CreateGoodsAct is launched and cleared in onResume, so further create-goods URLs
     * are swallowed until the user returns to this screen.
     */
    private boolean isShowCt;//防止多次打开
    /**
     * Shared by both chat routes: once a group or single chat is opened, further chat URLs of
     * either kind are swallowed until onResume.
     */
    private boolean isEnterChat;//防止多次打开
    /**
     * Message passed as the "msg" extra. When present it is what the share button sends, and when
     * absent the button is hidden.
     */
    private GMsg mm;
    /**
     * Only the value "N" hides the share button; null or any other value shows it when mm is set.
     */
    private String beShare;
    private String selfTitle;
    private String gno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_news);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ButterKnife.bind(this, this);

        title = getString(R.string.lb_news_publish_titile);
        // The "url" extra must be present; a null url throws at the contains check below.
        url = getIntent().getStringExtra("url");
        fromAd = getIntent().getStringExtra("fromAd");
        from = getIntent().getStringExtra("from");

        // Same fromApp rule as the common web screen: "?" when the url has no query, nothing when
        // it already ends with "&", otherwise "&".
        if (url.contains("?")) {
            if (url.endsWith("&")) {
                url = url + "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url = url + "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url = url + "?fromApp=" + mContext.getString(R.string.from_app);
        }
        if (!url.contains("access_token")) {
            if (url.endsWith("&")) {
                url = url + "access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
            } else {
                url = url + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());
            }
        }
        mm = (GMsg) getIntent().getSerializableExtra("msg");
        gno = getIntent().getStringExtra("gno");
        beShare = getIntent().getStringExtra("beShare");
        selfTitle = getIntent().getStringExtra("selfTitle");
        init();
    }

    public void init() {
        // Only this activity and the background layout go to BaseAct.initView; the title and
        // buttons are wired in the lines below.
        super.initView(null, null, null, null, this, ll_bg);

        ll_live.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        view_l.setVisibility(View.GONE);
        iv_finish.setVisibility(View.VISIBLE);
        // The share button shows only when a message was passed and beShare is not "N". INVISIBLE
        // keeps its space in the bar.
        if (!"N".equals(beShare) && mm != null) {
            ll_share.setVisibility(View.VISIBLE);
        } else {
            ll_share.setVisibility(View.INVISIBLE);
        }

        iv_left.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        ll_share.setOnClickListener(this);

        // The chain places the WebView in ll_content with a default progress bar and this screen's
        // client, then go(url) starts loading the url assembled in onCreate.
        mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout
                // ，那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(getWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
                .createAgentWeb()
                .ready()
                .go(url);

        // Runs once per activity instance, right after loading has been started.
        mAgentWeb.clearWebCache();

        // The receiver lives as long as the activity: it is registered here with the local
        // broadcast manager and removed in onDestroy.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_REOLOAD_PROD");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // From an ad, back starts MainAct with CLEAR_TOP, which removes activities above
                // an existing MainAct in the task. Otherwise it steps back through the web history
                // and finishes only when AgentWeb reports there is nothing to go back to.
                if ("Y".equals(fromAd)) {
                    Intent it = new Intent(mContext, MainAct.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    if (!mAgentWeb.back()) {
                        finish();
                    }
                }
                break;
            case R.id.iv_finish:
                // Close skips the web history and leaves at once, using the same MainAct route
                // when the screen was opened from an ad.
                if ("Y".equals(fromAd)) {
                    Intent it = new Intent(mContext, MainAct.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    finish();
                }
                break;
            case R.id.ll_share:
                // A passed message is shared as a message. Otherwise the current title bar text
                // and the assembled url, token included, are shared as a link.
                if (mm != null) {
                    Intent it = new Intent(mContext, ShareForPullAct.class);
                    it.putExtra("type", "SHARE_TYPE_MSG");
                    it.putExtra("msg", mm);
                    startActivity(it);
                } else {
                    Intent it = new Intent(mContext, ShareForPullAct.class);
                    it.putExtra("type", "SHARE_TYPE_URL");
                    it.putExtra("web_title", tv_title.getText());
                    it.putExtra("web_url", url);
                    startActivity(it);
                }
                break;
            default:
                break;
        }
    }

    //区分H5事件
    private WebViewClient getWebViewClient() {
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A url not starting with "http" is launched as an ACTION_VIEW intent in a new
                // task. Failures, such as no app for the scheme, are caught and only printed.
                if (!url.startsWith("http")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        e.printStackTrace();
                    }
                } else {
                    // Create-goods links open CreateGoodsAct at most once until onResume, and they
                    // are always consumed, so the page stays where it is.
                    if (url.contains("god/promotion/toAddProd")) {//创建商品
                        if(!isShowCt){
                            isShowCt = true;
                            Intent it = new Intent(mContext, CreateGoodsAct.class);
                            mContext.startActivity(it);
                        }
                        return true;
                    } else if (url.contains("/god/promotion/toGrp/")) {//进入商品群
                        // Splitting on the marker leaves the rest of the url in urls[1], and only
                        // its first path segment is used as the id. For example,
                        // ".../god/promotion/toGrp/123/x" gives "123/x", which is trimmed to
                        // "123". A url ending right at the marker splits into one element, so
                        // nothing opens but the link is still consumed.
                        String[] urls = url.split("/god/promotion/toGrp/");
                        if(urls.length>1){
                            String id = urls[1];
                            if(!isEnterChat){
                                if(id.contains("/")){
                                    String[] ids = id.split("/");
                                    String new_id = ids[0];
                                    isEnterChat = true;
                                    LoadChatDataUtils.enterRoom(mContext, new_id, null);
                                }else{
                                    isEnterChat = true;
                                    LoadChatDataUtils.enterRoom(mContext, id, null);
                                }
                            }
                        }
                        return true;
                    } else if (url.contains("/god/promotion/addFriendAndJumpIn/")) {//进入单聊
                        // Parsed the same way as the group route, but the id starts a single chat.
                        // Because isEnterChat is shared, an earlier group entry also blocks this
                        // route until onResume.
                        String[] urls = url.split("/god/promotion/addFriendAndJumpIn/");
                        if(urls.length>1){
                            String id = urls[1];
                            if(!isEnterChat){
                                if(id.contains("/")){
                                    String[] ids = id.split("/");
                                    String new_id = ids[0];
                                    isEnterChat = true;
                                    LoadChatDataUtils.createSingleChat(mContext, new_id);
                                }else{
                                    isEnterChat = true;
                                    LoadChatDataUtils.createSingleChat(mContext, id);
                                }
                            }
                        }
                        return true;
                    }
                }
                // Every other http url returns false, so the WebView loads it normally.
                return false;
            }

            //for 7.0
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebView calls this overload from API 24, which is above LOLLIPOP, so the check
                // holds whenever it runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!request.getUrl().toString().startsWith("http")) {
                        // Non-http urls reuse the String overload to start the external intent.
                        // Returning true keeps the WebView from loading them itself.
                        shouldOverrideUrlLoading(view, request.getUrl().toString());
                        return true;
                    }
                    if (request.getUrl().toString().contains("god/promotion/toAddProd")) {
                        if(!isShowCt){
                            isShowCt = true;
                            Intent it = new Intent(mContext, CreateGoodsAct.class);
                            // Unlike the String overload, this path passes the "from" extra on to
                            // CreateGoodsAct when one was given.
                            if(from!=null){
                               it.putExtra("from",from);
                            }
                            mContext.startActivity(it);
                        }
                        return true;
                    } else if (request.getUrl().toString().contains("/god/promotion/toGrp/")) {//进入商品群
                        String[] urls = request.getUrl().toString().split("/god/promotion/toGrp/");
                        if(urls.length>1){
                            String id = urls[1];
                            if(!isEnterChat){
                                if(id.contains("/")){
                                    String[] ids = id.split("/");
                                    String new_id = ids[0];
                                    isEnterChat = true;
                                    LoadChatDataUtils.enterRoom(mContext, new_id, null);
                                }else{
                                    isEnterChat = true;
                                    LoadChatDataUtils.enterRoom(mContext, id, null);
                                }
                            }
                        }
                        return true;
                    } else if (request.getUrl().toString().contains("/god/promotion/addFriendAndJumpIn/")) {//进入单聊
                        String[] urls = request.getUrl().toString().split("/god/promotion/addFriendAndJumpIn/");
                        if(urls.length>1){
                            String id = urls[1];
                            if(!isEnterChat){
                                if(id.contains("/")){
                                    String[] ids = id.split("/");
                                    String new_id = ids[0];
                                    isEnterChat = true;
                                    LoadChatDataUtils.createSingleChat(mContext, new_id);
                                }else{
                                    isEnterChat = true;
                                    LoadChatDataUtils.createSingleChat(mContext, id);
                                }
                            }
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                url.contains(".mp4");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title bar follows the page title after each load; a null title leaves the
                // previous text.
                if (view.getTitle() != null) {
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

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of going on with it, so pages
                // with invalid certificates are never shown.
                handler.cancel();// 证书无效时不继续加载
            }
        };
        return client;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rules as the top-left arrow and is always
        // consumed; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("Y".equals(fromAd)) {
                Intent it = new Intent(mContext, MainAct.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            } else {
                if (!mAgentWeb.back()) {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // myReceiver is null if init never ran, and then nothing is unregistered.
        // GoodsUtils.isShowOtherAct is a static flag seen by other code and is reset on every
        // destroy.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
        GoodsUtils.isShowOtherAct = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both flags when the user comes back lets the next create-goods or chat link
        // open a screen again.
        isShowCt = false;
        isEnterChat = false;
    }

    protected class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the ACTION_REOLOAD_PROD local broadcast by reloading whatever page the
            // WebView currently shows.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_REOLOAD_PROD".equals(intent.getAction())) {
                mAgentWeb.getWebCreator().getWebView().reload();
            }
        }

    }

}

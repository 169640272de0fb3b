/*
 * Shows a web page inside the app, passed in through the intent's "url" extra. onCreate checks the
 * URL, appends user and app query parameters and then calls init, which wires the title bar and
 * builds the AgentWeb view that loads the final URL. The share button sends either the optional
 * GMsg extra or the URL to ShareForPullAct. A custom WebViewClient keeps http and https links in
 * the view and cancels pages with certificate errors. Back presses first step back through web
 * history and only then close the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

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
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.just.agentweb.AgentWeb;

import java.util.Locale;

public class AdWebActivity extends BaseAct{
    private LinearLayout ll_bg;
    private ImageView iv_left;
    private TextView tv_title;
    private ImageView iv_right;
    private LinearLayout ll_content;

    private String title;
   private String url;
    /**
     * Created in setWebView; onKeyDown uses it for back navigation.
     */
    private  AgentWeb mAgentWeb;
    private ImageView iv_finish;


    /**
     * Optional GMsg from the intent; when present, sharing forwards it instead of the URL.
     */
    private GMsg msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_web);
        // With no URL there is nothing to show, so the screen closes before any view is set up.
        url = getIntent().getStringExtra("url");
        if(url == null){
            finish();
            return;
        }

        if(url != null && url.contains("ubive")){
            LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
            if(loginUser != null){
                // The user's bno is added straight onto the end of the URL, with no separator.
                url += loginUser.getBno();
            }
        }
        // Worked cases: "path?x=1" gets "&fromApp=...", "path?x=1&" gets just "fromApp=...", and
        // "path" gets "?fromApp=...".
        if(url.contains("?")){

            if(url.lastIndexOf("&") == url.length() - 1){
                url += "fromApp=" + mContext.getString(R.string.from_app);
            }else{
               url += "&fromApp=" + mContext.getString(R.string.from_app);

            }

        }else{
            url += "?fromApp=" + mContext.getString(R.string.from_app);
        }

        // getHost returns null for a URL with no host, so it becomes "" and cannot match.
        // Lowercasing with Locale.ROOT makes the comparison independent of the device locale.
        String host = Uri.parse(url).getHost();
        host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        // The matched host or any subdomain of it gets the login token, unless the URL already
        // carries one. A host that only ends with the name, with no dot before it, does not match.
        if((host.equals("dalvadex.com") || host.endsWith(".dalvadex.com")) && !url.contains("access_token")){
            // fromApp has just been appended, so the URL no longer ends with "&" here and the
            // token is added as "&access_token=...".
            if(url.lastIndexOf("&") == url.length() - 1){
                url += "access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());

            }else{
                url += "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb());

            }

        }
        msg = (GMsg) getIntent().getSerializableExtra("msg");
        init();

    }

    public void init(){
        ll_bg = (LinearLayout)findViewById(R.id.ll_bg);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_right = (ImageView)findViewById(R.id.iv_right);
        iv_finish = (ImageView)findViewById(R.id.iv_finish);

        // title is never assigned in this class, so it is passed as null.
        super.initView(
                title,
                tv_title,
                iv_left,
              null,
                this,
                ll_bg
        );
        iv_right.setImageResource(R.drawable.icon_public_b_share);
        iv_right.setPadding(0,0,0,0);

        ll_content = (LinearLayout)findViewById(R.id.ll_content);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdWebActivity.this.finish();
            }
        });

        iv_finish.setVisibility(View.VISIBLE);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdWebActivity.this.finish();
            }
        });

        // INVISIBLE hides the share icon but keeps its space in the title bar. The click handler
        // below stays attached.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ShareForPullAct.class);
                if(msg != null){
                    // This changes the tp of the same GMsg this activity holds before it is sent
                    // on.
                    msg.setTp("100");
                    intent.putExtra("msg", msg);
                }else{
                    intent.putExtra("url",url);
                }

                intent.putExtra("type", "SHARE_TYPE_MSG");
                startActivity(intent);
            }
        });

        setWebView();


    }

    private void setWebView(){
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(this.ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT))//有父布局情况进行构建
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(getWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
                .createAgentWeb()
                .ready()
                .go(url);
        // The web cache is cleared right after the load has started.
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
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error stops the load instead of continuing.
                handler.cancel(); // 拒绝无效证书
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Returning false lets http and https links load in this WebView. Other schemes
                // return true, so the WebView does not load them and this client does not open
                // them anywhere else.
                return !request.getUrl().toString().startsWith("http");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older-API version of the same rule, based on the string URL.
                return !url.startsWith("http");
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // AgentWeb.back returns false when there is no page to go back to, and only then does the
        // screen close.
        if(keyCode == KeyEvent.KEYCODE_BACK && !mAgentWeb.back()){
            this.finish();
        }
        // Back is always reported as handled, so the default back handling never runs. Other keys
        // go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

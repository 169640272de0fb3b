/*
 * Shows an order page in a WebView and changes the toolbar buttons to match the page being loaded.
 * onCreate adds a fromApp query parameter to the "url" extra and reads the title and order type.
 * initView then wires the buttons and WebView settings, and onStart loads the page. As each page
 * starts, MyWebViewClient looks for a targetOid parameter. When one is found, the contact button
 * replaces the address and help buttons, and tapping it opens either the contact's local chat
 * group or the friend info screen. enterRoom and creatGroupHandler request a group for this user
 * and the target, save it locally if new, and enter it.
 */
package cn.lanbebex.ldentrancetalkback.act.my.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.goods.addr.AddressAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.act.web.MyWebAct;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

public class MineOrderAct extends BaseAct implements HttpUtil.HttpCallBack{
    private static final String TAG = "cn.lanbebex.ldentrancetalkback.act.mine.MyWebAct";
    private WebView web;
    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_right;
    private ImageView iv_left;
    private String url;
    private String title;
    org.xutils.common.Callback.Cancelable canceable;
    MyProgressDialog progressDialog;
    private LinearLayout ll_contact;
    private LinearLayout ll_bg;
    /**
     * Parsed from the page URL in onPageStarted and null until a page URL carries it; taps on the
     * contact button do nothing while it is null.
     */
    private String targetOid = null;
    private LinearLayout ll_address;
    LoginUser login = null;
    /**
     * Compared with the "orderType" extra in bindRightAction; a match shows the address button
     * instead of help.
     */
    public static String ORDERTYPE_BUYER = "ORDERTYPE_BUYER";
    private String orderType = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_mine_order);
        url = getIntent().getStringExtra("url");
        // Examples: "a?b=1" becomes "a?b=1&fromApp=X", "a?b=1&" becomes "a?b=1&fromApp=X" with no
        // doubled "&", and "a" becomes "a?fromApp=X".
        if (url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1) {
                url += "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url += "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url += "?fromApp=" + mContext.getString(R.string.from_app);
        }
        title = getIntent().getStringExtra("title");
        orderType = getIntent().getStringExtra("orderType");
        // Runs after title and orderType are read, because initView passes title on and
        // bindRightAction reads orderType.
        initView();
    }

    public void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);

        tv_right = (TextView) findViewById(R.id.tv_right);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        super.initView(title, tv_title, iv_left, iv_right, this, ll_bg);
        // Loaded before bindRightAction and the help click handler, which both read it.
        login = UserProfileDao.getLoginUserInfo(mApp.db);

        web = (WebView) findViewById(R.id.web_help);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetOid != null) {
                    contactPeo();
                }


            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineOrderAct.this, AddressAct.class);
                intent.putExtra("type", "mine");
                startActivity(intent);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyWebAct.class);
                // The help button is visible only when bindRightAction found a login with a help
                // URL, so login and its help URL are set whenever this runs.
                intent.putExtra("url", login.getBsHelpUrl() + "?access_token=" + LoginDao.getToken(mApp.db));
                startActivity(intent);
            }
        });
        bindRightAction();

        //加载url
        setWebView();

    }
    /**
     * Three cases: with no login or help URL, help is hidden and the address button is left as it
     * was. For a buyer order, help is hidden and address is shown. For any other order type, help
     * is shown and address is hidden.
     */
    void bindRightAction() {
        if (login == null || login.getBsHelpUrl() == null) {
            iv_right.setVisibility(View.GONE);
        } else {
            if (orderType != null && orderType.equals(ORDERTYPE_BUYER)) {
                iv_right.setVisibility(View.GONE);
                ll_address.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.VISIBLE);
                ll_address.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Opens the group chat only when a local contact exists for targetOid and GpDao holds a group
     * for its gno; in every other case it opens the friend info screen for targetOid.
     */
    void contactPeo() {
        Contact contact = ContactDao.getContactByOid(mApp.db, targetOid);
        if (contact != null) {


            if (GpDao.getSyGp(mApp.db, contact.getGno()) == null || contact == null || StringUtils.isEmpty(contact.getGno())) {
                enterFriendInfo();
            } else {
                enterChat(contact.getGno());
            }
        } else {
            enterFriendInfo();
        }
    }

    void enterFriendInfo() {
        Intent intent = new Intent(mContext, FriendInfoAct.class);
        intent.putExtra("oid", targetOid);
        startActivity(intent);
    }

    //进入房间
    void enterChat(final String gno) {
        // Sends the group update broadcast with the gno, closes the progress dialog and sends the
        // finish-group-chat broadcast. It then enters the room 50 ms later through a new Handler
        // instead of inline.
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
        intent.putExtra("gno", gno);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        DialogUtils.disProgress(TAG);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FINSH_GROUPCHAT"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadChatDataUtils.enterRoom(mContext, gno, null);
            }
        }, 50);
    }

    /**
     * Posts oids as "<own open id>##<targetOid>" and hands the reply to creatGroupHandler; with no
     * network it shows an error and sends nothing.
     */
    public void enterRoom(final String msg) {

        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/136329");
            params.addBodyParameter("oids", LoginDao.getOpenId(mApp.db) + "##" + targetOid);
            // This progress dialog is closed at the end of creatGroupHandler.handleMessage.
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, creatGroupHandler, null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler creatGroupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the JSON reply and what 1 a failure. The group is saved and entered
            // only when the reply parses, has a gno and error is "0"; every other case shows the
            // server error. The progress dialog is closed in all cases, even for a null message.
            if (msg != null && msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        SyLR lr = SyLR.fromJson(msg.obj.toString());
                        if (lr != null && lr.getGno() != null) {
                            if ("0".equals(lr.getError())) {
                                // The push status is set to "Y" before saveData may store the
                                // group.
                                lr.setPushSt("Y");
                                saveData(lr);

                            } else if ("-1".equals(lr.getError())) {
                                DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                            } else
                                DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        } else {
                            DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        }
                        break;
                    case 1:
                        DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                        break;
                }
            }

            DialogUtils.disProgress(TAG);
        }
    };


    private void saveData(SyLR lr) {
        // A group is stored, with ep set to "Y", only when no local group has that gno; an
        // existing group is left as it is, and the chat is entered either way.
        if (GpDao.getSyGp(mApp.db, lr.getGno()) == null) {
            lr.setEp("Y");
            GpDao.saveSyGp(mApp.db, lr);
        }

        enterChat(lr.getGno());
    }

    /**
     * When a progress dialog exists, dismissing it cancels the pending request in canceable and
     * clears the field, so it is cancelled only once.
     */
    private void setProgressDialogDismissListen() {
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (canceable != null) {
                        canceable.cancel();
                        canceable = null;
                    }

                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading in onStart rather than onCreate reloads the page each time the activity comes
        // back to the foreground.
        web.loadUrl(url);
    }


    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {

    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData data) {

    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData data) {

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that are not http or https, for example tel: or app schemes, go to the system
            // as an ACTION_VIEW intent. If no app handles them, the exception is ignored.
            // Returning true keeps the WebView from loading them, and http and https links return
            // false so the WebView loads them itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception exception) {
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception exception) {
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown for each page start and closed in onPageFinished or onReceivedError.
            DialogUtils.showProgress(TAG, mContext, "", false);
            // indexOf matches "targetOid" anywhere in the URL, not only as a query key.
            if (url != null && url.indexOf("targetOid") > -1) {
                int index = url.indexOf("targetOid");
                // Skips the 9-character key plus one separator. In ".../x?targetOid=42" the id
                // becomes "42". The id ends at the next "&" or, failing that, at the end of the URL.
                targetOid = url.substring(index + 10);
                int end = targetOid.indexOf("&");
                if (end > -1) {
                    targetOid = targetOid.substring(0, end);
                }
                if (targetOid != null) {
                    // Once a target is known, only the contact button is shown; address and help
                    // are hidden.
                    ll_contact.setVisibility(View.VISIBLE);
                    ll_address.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                } else {
                    ll_address.setVisibility(View.VISIBLE);
                    ll_contact.setVisibility(View.GONE);
                    bindRightAction();
                }

            } else {
                // With no targetOid the address button is shown first, and bindRightAction may
                // then hide it again or show help depending on the login and order type.
                ll_contact.setVisibility(View.GONE);
                ll_address.setVisibility(View.VISIBLE);
                bindRightAction();

            }
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            DialogUtils.disProgress(TAG);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page's own title fills the header only when no "title" extra was given.
            if (StringUtils.isEmpty(title)) {
                tv_title.setText(view.getTitle());
            }
            DialogUtils.disProgress(TAG);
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

    /**
     * Turns on JavaScript, turns off zoom, caching and file access, and blocks network images
     * while the page first loads.
     */
    private void setWebView() {

        WebSettings set = web.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);

        web.setWebViewClient(new MyWebViewClient());
        set.setBuiltInZoomControls(false);
        set.setSupportZoom(false);
        set.setDisplayZoomControls(false);

        set.setSupportMultipleWindows(false);
        set.setUseWideViewPort(true);
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setAllowFileAccess(false);
        set.setAllowFileAccessFromFileURLs(false);
        set.setAllowUniversalAccessFromFileURLs(false);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        set.setLightTouchEnabled(true);
        set.setDefaultTextEncodingName("UTF-8");
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked until onProgressChanged reports more than 80 percent, which lets the
        // page text load first.
        set.setBlockNetworkImage(true);
        Log.i("DATA", "setWebView( help )");
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, so multiplying by 100 maps it onto the window's
                // 0 to 10000 progress range; for example, 50 becomes 5000.
                MineOrderAct.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                if (newProgress > 80) {
                    view.getSettings().setBlockNetworkImage(false);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open under TAG when the activity is destroyed.
        DialogUtils.disProgress(TAG);
    }


}

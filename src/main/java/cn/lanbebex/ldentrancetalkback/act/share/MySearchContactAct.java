/*
 * Lets the user search local contacts, then acts on the tapped one according to the extras the
 * activity was started with. It can create a friend group from the user's and the contact's oids
 * and then share a group card or goods into it, broadcast the chosen group number, hand the
 * contact back as a buyer, or post a product, card or message share to the contact's group. Typing
 * drives filterData, which refills showList, the list the adapter reads. A tap reaches
 * MyContactSearchListener, which stores gno; each request then replies to a Handler that reads gno
 * again, saves the returned message and refreshes or closes the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MySearchContactAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "SearchContactAct";
    /**
     * Appended to the http_service_url string resource to form the URL that shareToGp posts to.
     */
    private static final String SHARE_API = "/god/groupMsg/276522";//分享商品
    private EditText et_search;// 搜索输入框
    private ImageView iv_del;// 清除搜索
    private TextView tv_cancel;
    private ListView lv_contacts;
    private MyProgressDialog progressDialog;
    private Contact contact;
    /**
     * Logged-in user read from the local database in onCreate; its uoid is joined with a contact's
     * oid when a friend group is created. If it is null, the group-creating branches send nothing.
     */
    LoginUser login;
    MySearchContactAdapter adapter;
    /**
     * Message to forward, from the "msg" extra; when null, didShare returns without sending and
     * the type "11" branch in onItemClick is skipped.
     */
    private GMsg mm;
    private String tid; // 商品详情id
    private String oid; // 名片oid
    List<Contact> srcList, showList;
    /**
     * shareType picks the branch in onItemClick: the group-card constant, any other non-empty
     * value (broadcast), or empty. fGno is the source group for a group-card share, and a
     * non-empty chooseBuyer turns a tap into a buyer pick.
     */
    private String shareType, fGno, chooseBuyer;
    /**
     * Set from the tapped contact in onItemClick, and from the group the server returns when a
     * friend group is created first. The reply handlers read this field later.
     */
    private String gno;// 分享的组id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_search);
        mApp.getInstance().register(this);// 注册
        mm = (GMsg) getIntent().getSerializableExtra("msg");
        tid = getIntent().getStringExtra("tid");
        oid = getIntent().getStringExtra("oid");
        shareType = getIntent().getStringExtra("TYPE_SHARE");
        fGno = getIntent().getStringExtra("fGno");
        chooseBuyer = getIntent().getStringExtra("chooseBuyer");
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        initView();
    }

    /**
     * 初始化界面
     */
    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);

        srcList = ContactDao.getAllContacts(mApp.db);
        // showList starts empty, so nothing shows until text is typed; the adapter holds this same
        // list object, so filterData must change it in place rather than replace it.
        showList = new ArrayList<Contact>();
        adapter = new MySearchContactAdapter(mContext, showList, new MyContactSearchListener());
        lv_contacts.setAdapter(adapter);
        /*
         * 添加搜索框文字变化监听器
         */
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the programmatic clear from iv_del, so clearing
                // the box also empties the result list.
                filterData(s.toString());
                // 根据输入的内容是否为空决定是否显示清除按钮
                if (s.length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });

        /*
         * 添加取消点击监听器
         */
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        /*
         * 添加清除按钮点击监听器
         */
        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 清空内容
                et_search.setText("");
            }
        });
    }

    /************************** 数据处理 ***************************/
    /*
     * 根据搜索栏输入的内容进行对通讯录的过滤功能
     */
    public void filterData(String query) {
        // An empty query clears the results instead of listing everything; deleting the last
        // character leaves the list blank.
        if (StringUtils.isEmpty(query)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            showList.clear();
            // Matching is done by ContactDao against the query; a null or empty result leaves
            // showList empty, and notifyDataSetChanged still runs so stale rows disappear.
            List<Contact> targetList = ContactDao.getContactsByChar(mApp.db, query);
            if (targetList != null && targetList.size() > 0) {
                showList.addAll(targetList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 转发消息
     */
    private void didShare() {
        // Nothing is sent and no progress dialog appears when no message came in the intent.
        if (mm == null) return;
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/526091");
        // gno is the field set by the last tap, so this must run after onItemClick has assigned
        // it.
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("mid", mm.getMid());
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidShareHandler(), null, this);
    }

    /**
     * 转发商品详情消息
     */
    private void didProductShare() {
        // Sends the product detail id tid to the tapped contact's group; DidProductShareHandler
        // closes the progress dialog when the reply arrives.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/v2/snc");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("tid", tid);
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidProductShareHandler(), null, this);
    }

    /**
     * 转发名片消息
     */
    private void didCardShare(String gno, String oid) {
        // Uses the gno and oid parameters, which shadow the fields; onItemClick passes the field
        // values, so both hold the same data.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/555993");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("oid", oid);
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidCardShareHandler(), null);
    }

    /**
     * 分享圈名片消息
     */
    private void shareGroupCard() {
        // Checks connectivity first; offline, msg_err_1000 is shown and no request goes out.
        // Called only from CreateFriendChatHandler, after gno has been replaced by the new group's
        // number.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/723327");
            // fGno is the group whose card is shared, tGno the group it is shared into.
            params.addBodyParameter("fGno", fGno);
            params.addBodyParameter("tGno", gno);
            HttpUtil.getInstance().HttpPost(params, new ShareGroupCardHandler(), null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 创建好友组
     */
    private void createFriendChat(String oids, String type) {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/group/136329");
            // oids is the user's uoid and the contact's oid joined by "##", for example "u1##c2".
            params.addBodyParameter("oids", oids);
            // type is carried into the handler so the reply decides between a group-card share and
            // a goods share.
            HttpUtil.getInstance().HttpPost(params, new CreateFriendChatHandler(type), null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }


    /**
     * 分享商品到指定群
     */
    private void shareToGp(String gno, String sid) {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + SHARE_API);
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("sid", sid);
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, shareToGpHandler, null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Handles the shareToGp reply: with what 0 and error "0" it saves the message, asks
     * GroupMsgReceiveService to reload group gno, jumps to the chat screen and closes; any other
     * reply shows msg_err_600. The progress dialog is closed in every case.
     */
    private Handler shareToGpHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG, "shareToGpHandler=" + msg.obj);
            if (msg.what == 0 && msg.obj != null) {
                GMsg m = GMsg.fromJson(msg.obj.toString());
                if (m != null && "0".equals(m.getError())) {

                    // 本地保存转发的消息
                    MsgDao.saveGmsg(mApp.db, m);

                    // 启动Msg接收后台程序,刷新本组的消息列表
                    Intent i = new Intent(mContext, GroupMsgReceiveService.class);
                    i.putExtra("justLoading", true);
                    // gno is the field that CreateFriendChatHandler set to the new group before it
                    // called shareToGp.
                    i.putExtra("gno", gno);
                    startService(i);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_sms_success));
                    MyApp.getInstance().intentToChat(mApp); // 跳转到消息界面
                    finish();// 关闭搜索界面
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                }
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
            DialogUtils.disProgress(TAG);
        }
    };

    /**
     * Dismisses progressDialog if it is showing; the spinners started through
     * DialogUtils.showProgress are closed by the reply handlers instead.
     */
    @Override
    public void onFail(RequestParams arg0, Handler handler, RespData data) {
        Log.e(TAG, "onFail");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getHttp(Callback.Cancelable cancelable) {
        Log.i(TAG, "getHttp");
    }

    @Override
    public void onSuccess(RequestParams arg0, Handler handler, RespData data) {
        Log.i(TAG, "onSuccess");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 监听事件接口
     */
    class MyContactSearchListener implements MySearchContactAdapter.IMyContactSearchListener {

        /**
         * position indexes showList, the same list the adapter draws, so it maps to the tapped
         * row.
         */
        @Override
        public void onItemClick(int position, String button) {
            contact = showList.get(position);
            if (contact != null) {
                // The tapped contact's group number becomes the target for the requests and reply
                // handlers that follow.
                gno = contact.getGno();
            }
            // 判断是否是把圈名片转发到其他群
            if ("TYPE_GROUP_CARD_SHARE_OTHER_GROUP".equals(shareType)) {
                // A friend group needs both the user's uoid and the contact's oid; if either is
                // missing no request is sent.
                if (login != null && !StringUtils.isEmpty(login.getUoid()) && !StringUtils.isEmpty(contact.getOid())) {
                    String joinOid = login.getUoid().concat("##").concat(contact.getOid());
                    createFriendChat(joinOid, shareType);
                }
                // finish runs as soon as the request is queued, without waiting for
                // CreateFriendChatHandler's reply.
                finish();
            }
            // 判断是否是要广播
            else if (!StringUtils.isEmpty(shareType)) {
                // The broadcast action comes from the "bcType" extra; if it is empty nothing
                // happens and the screen stays open.
                String action = getIntent().getStringExtra("bcType");
                if (!StringUtils.isEmpty(action)) {
                    Intent intent = new Intent(action);
                    intent.putExtra("gno", gno);
                    sendBroadcast(intent);
                    mApp.intentToChat(mApp);
                    finish();
                }
                // 判断是否是选择买家
            } else if (!StringUtils.isEmpty(chooseBuyer)) {
                // Two local broadcasts: the first carries the chosen Contact as an extra, the
                // second sends the close action with no extras.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHOOSE_BUYER");
                intent.putExtra("contact", contact);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                Intent intentA = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CLOSE_CHOOSE_BUYER");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentA);
                finish();
                // 分享名片到聊天/商品
            } else {
                // 商品详情转发到聊天
                if (tid != null && !StringUtils.isEmpty(tid)) {
                    didProductShare();
                    // 名片转发到聊天
                } else if (oid != null && !StringUtils.isEmpty(oid)) {
                    didCardShare(gno, oid);
                    // 商品消息先创建好友群再分享
                } else if ((mm != null && !StringUtils.isEmpty(mm.getTp())) && ("11".equals(mm.getTp()))) {
                    if (login != null && !StringUtils.isEmpty(login.getUoid()) && !StringUtils.isEmpty(contact.getOid())) {
                        String joinOid = login.getUoid().concat("##").concat(contact.getOid());
                        // Goods messages of type "11" first go through a new friend group; the
                        // goods are shared once CreateFriendChatHandler gets the group back.
                        createFriendChat(joinOid, mm.getTp());
                    }
                } else {
                    didShare();
                }

            }
        }
    }

    /**
     * Handles the create-group reply: on error "0" it stores the group locally, replaces gno with
     * the new group's number, then continues with shareGroupCard, or for type "11" decodes mm's
     * body as SyGoods and shares its sid.
     */
    private class CreateFriendChatHandler extends Handler {
        private String type;

        public CreateFriendChatHandler(String type) {
            this.type = type;
        }

        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                SyLR lr = SyLR.fromJson(msg.obj.toString());
                if (lr != null && "0".equals(lr.getError())) {// 创建群ok
                    // 同步到本地群列表
                    if (GpDao.getSyGp(mApp.db, lr.getGno()) == null) {
                        GpDao.saveSyGp(mApp.db, lr);
                    }
                    // Overwrites the gno taken from the tapped contact; the later reply handlers
                    // refresh this new group.
                    gno = lr.getGno();
                    if ("TYPE_GROUP_CARD_SHARE_OTHER_GROUP".equals(this.type)) {
                        shareGroupCard();
                    } else {
                        if ("11".equals(mm.getTp())) {
                            // The goods message body is JSON decoded into SyGoods; without a sid
                            // nothing is shared.
                            SyGoods gd = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
                            if (gd != null && !StringUtils.isEmpty(gd.getSid())) {
                                // Shares to lr.getGno().
                                shareToGp(gno, gd.getSid());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the shareGroupCard reply: success saves the message, asks GroupMsgReceiveService to
     * reload group gno and shows a confirmation.
     */
    private class ShareGroupCardHandler extends Handler {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                GMsg mg = GMsg.fromJson(msg.obj.toString());
                if (mg != null && "0".equals(mg.getError())) { // 转发ok
                    // 本地保存消息
                    MsgDao.saveGmsg(mApp.db, mg);
                    // 启动Msg接收后台程序,刷新本组的消息列表
                    Intent i = new Intent(mContext, GroupMsgReceiveService.class);
                    i.putExtra("justLoading", true);
                    i.putExtra("gno", gno);
                    startService(i);
                    DialogUtils.showMessage(mContext, "推荐成功");
                }
            }
            // finish is called on success, on failure and on a null reply alike.
            finish();
        }

    }

    /**
     * On success saves the forwarded message and opens FriendInfoAct for the tapped contact while
     * leaving this screen open; on failure shows a message and finishes. A reply whose what is not
     * 0, or with no body, only closes the spinner.
     */
    @SuppressLint("HandlerLeak")
    class DidShareHandler extends Handler {
        public DidShareHandler() {
        }

        public void handleMessage(Message msg) {
            // Closes the spinner started by didShare before looking at the reply, so it goes away
            // even on failure.
            DialogUtils.disProgress(TAG);
            if (msg.what == 0 && msg.obj != null) {
                GMsg m = GMsg.fromJson(msg.obj.toString());
                if (m != null && "0".equals(m.getError())) {
                    // 本地保存消息
                    MsgDao.saveGmsg(mApp.db, m);

                    // 打开好友信息界面
                    Intent i = new Intent(mContext, FriendInfoAct.class);
                    i.putExtra("oid", contact.getOid());
                    mContext.startActivity(i);
                } else {
                    DialogUtils.showMessage(mContext, "转发未完成");
                    finish();
                }
            }
        }
    }

    /**
     * 转发商品详情handler
     */
    @SuppressLint("HandlerLeak")
    class DidProductShareHandler extends Handler {
        public DidProductShareHandler() {
        }

        /**
         * Same flow as DidShareHandler for the product reply: success saves the message and opens
         * the contact's FriendInfoAct, failure shows lb_share_undone and finishes.
         */
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            if (msg.what == 0 && msg.obj != null) {
                GMsg m = GMsg.fromJson(msg.obj.toString());
                if (m != null && "0".equals(m.getError())) {
                    // 本地保存消息
                    MsgDao.saveGmsg(mApp.db, m);
                    Intent i = new Intent(mContext, FriendInfoAct.class);
                    i.putExtra("oid", contact.getOid());
                    mContext.startActivity(i);
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_undone));
                    finish();
                }
            }
        }
    }

    /**
     * 转发名片
     */
    @SuppressLint("HandlerLeak")
    class DidCardShareHandler extends Handler {
        public DidCardShareHandler() {
        }

        /**
         * Unlike the other two share handlers, success also reloads group gno through
         * GroupMsgReceiveService and finishes, so both outcomes close the screen; a reply whose
         * what is not 0, or with no body, leaves it open.
         */
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            if (msg.what == 0 && msg.obj != null) {
                GMsg m = GMsg.fromJson(msg.obj.toString());
                if (m != null && "0".equals(m.getError())) {
                    // 本地保存消息
                    MsgDao.saveGmsg(mApp.db, m);

                    // 启动Msg接收后台程序,刷新本组的消息列表
                    Intent i = new Intent();
                    i.setClass(mContext, GroupMsgReceiveService.class);
                    i.putExtra("justLoading", true);
                    i.putExtra("gno", gno);
                    startService(i);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
                    finish();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_undone));
                    finish();
                }
            }
        }
    }
}

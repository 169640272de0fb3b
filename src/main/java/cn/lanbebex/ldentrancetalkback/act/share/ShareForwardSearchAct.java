/*
 * A search screen for picking a chat to forward content to. Each edit of the search box reruns a
 * local database query through filterData into showList, which the adapter shows. Tapping a row
 * stores the row and its gno in the fields group and gno; ListViewListener then picks one send
 * path from shareType, the tid and oid extras and the type of the message held in mm. Each path
 * posts an HTTP request whose Handler saves the returned message, starts GroupMsgReceiveService
 * for that gno and closes the screen. Rows of type "25" first pass through a ban check in
 * LoadTipHandler, and paid forwarding runs through PaymentChannelAct and returns in
 * onActivityResult.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.RespData;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.AdMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.BaseGMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Implements HttpUtil.HttpCallBack, so HttpUtil reports through onFail/onSuccess and hands over
 * each request's Cancelable through getHttp; the result of each request goes to the Handler passed
 * with it.
 */
public class ShareForwardSearchAct extends BaseAct implements HttpUtil.HttpCallBack {
    public static final String TAG = "ShareForwardSearchAct";
    /**
     * TYPE_SHARE is the intent extra key whose value is read into shareType; the other three
     * constants are values compared against shareType.
     */
    public static final String TYPE_SHARE = "TYPE_SHARE";
    public static final String TYPE_LIVEROOM_SHARE_OTHER_GROUP = "LIVEROOM_SHARE_OTHER_GROUP";
    public static final String TYPE_GROUP_CARD_SHARE_OTHER_GROUP = "TYPE_GROUP_CARD_SHARE_OTHER_GROUP";
    public static final String TYPE_GP_FUNC_ACTIVITY = "TYPE_GP_FUNC_ACTIVITY";

    /**
     * Request code for PaymentChannelAct, matched in onActivityResult to resend after payment.
     */
    public static final int PayForMsgeSerive=20007;

    private ListView lv_contacts;
    private MyChatAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is enough for the adapter to see the new rows.
     */
    private List<SyLR> showList;
    /**
     * group and gno hold the last tapped row. Handlers read gno when their response arrives, so
     * they use whichever row was tapped most recently.
     */
    private SyLR group;
    private String gno;
    private EditText et_search;
    private TextView tv_cancle;
    private ImageView iv_del;
    private MyProgressDialog progressDialog;
    private String shareType;
    private String tid;
    private String oid;
    private String fGno;
    /**
     * Message from the "msg" extra; when null, didShare returns without sending.
     */
    private GMsg mm;
    private GroupForbidden forbidden;

    /**
     * Endpoint used by shareToGp.
     */
    public static final String SHARE_API = "/god/groupMsg/276522";
    /**
     * Read from the "relId" extra and sent only by getGpFuncMsg.
     */
    private String relId;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shareforward_search);
        MyApp.getInstance().register(this);
        // Any of these extras may be absent and then null; ListViewListener tests them in a fixed
        // order to choose the send path.
        mm  = (GMsg) getIntent().getSerializableExtra("msg");
        tid = getIntent().getStringExtra("tid");
        oid = getIntent().getStringExtra("oid");
        shareType = getIntent().getStringExtra(TYPE_SHARE);
        fGno = getIntent().getStringExtra("fGno");
        relId = getIntent().getStringExtra("relId");//功能活动
        // initView must run first: the text watcher added in bindAction calls filterData, which
        // needs showList and adapter.
        initView();
        bindAction();
    }

    void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancle = (TextView) findViewById(R.id.tv_cancel);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_search.setText("");
            }
        });
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        // The list starts empty; rows appear only after a query is typed.
        showList = new ArrayList<SyLR>();
        adapter = new MyChatAdapter(mContext, showList, new ListViewListener());
        lv_contacts.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    void bindAction() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on the UI thread after each edit, so every keystroke reruns the database
                // search synchronously.
                filterData(arg0.toString());
                // The clear icon is hidden while the box is empty and shown otherwise.
                if (arg0.length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Empty input clears the list. Otherwise the query depends on shareType: the live-room share
     * type uses findMyChatNoOtherLRForSearch, others use findMyChatNoLRForSearch.
     */
    public void filterData(String filterStr) {
        if (StringUtils.isEmpty(filterStr)) {
            showList.clear();
            adapter.notifyDataSetChanged();
        } else {
            showList.clear();
            if (!StringUtils.isEmpty(shareType) && null != shareType
                    && TYPE_LIVEROOM_SHARE_OTHER_GROUP.equals(shareType)) {
                showList.addAll(GpDao.findMyChatNoOtherLRForSearch(mApp.db, filterStr));
            } else {
                showList.addAll(GpDao.findMyChatNoLRForSearch(mApp.db, filterStr));
            }

            // A message of type "11" overrides the choice above. For example, with the live-room
            // share type and such a message, the list is first filled by
            // findMyChatNoOtherLRForSearch, then cleared and refilled by
            // findGroupNoLiveRoomForSearch.
            if(null != mm && null != mm.getTp() && "11".equals(mm.getTp())){
                showList.clear();
                showList.addAll(GpDao.findGroupNoLiveRoomForSearch(mApp.db,filterStr));
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 转发mgs
     */
    private void didShare() {
        // Messages of type "100" go to didShareProductAd. Rows of type "10" are posted directly.
        // For every other row, checkTransPay decides: error "0" posts, error "-3" starts a payment
        // order, and any other code or a failure sends nothing.
        if (null == mm) {
            return;
        }
        if (null != mm && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())) {
            didShareProductAd();
            return;
        }

        if (null != group && group.getTp().equals("10")) {
            //直接转发
            shareMsgs();
        } else {
            //判断转发费用
            LoadChatDataUtils.checkTransPay(mContext, gno, mm.getTp(), new ActionCallbackListener<Payment>() {
                @Override
                public void onSuccess(Payment payment) {
                    if ("0".equals(payment.getError())) {
                        shareMsgs();
                    } else if ("-3".equals(payment.getError())) {
                        getPayMsgsOrder();
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }
    }

    /**
     * 消息转发付费
     */
    private void getPayMsgsOrder() {
        // The temporary id is "tmpMid_" plus the current time in milliseconds, so orders made in
        // different milliseconds get different ids.
        String tmpMid = "tmpMid_" + new Date().getTime();
        LoadChatDataUtils.getPayMsgsOrder(mContext, gno, tmpMid, mm.getTp(),new ActionCallbackListener<Payment>() {

            @Override
            public void onSuccess(Payment payment) {
                Intent intent = new Intent(mContext, PaymentChannelAct.class);
                intent.putExtra("payData", payment);
                // The payment result returns to onActivityResult under PayForMsgeSerive, where
                // RESULT_OK triggers shareMsgs.
                startActivityForResult(intent, PayForMsgeSerive);
            }
            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });


    }

    /**
     * 转发 别人的动态
     *
     * @url  /god/groupMsg/526091
     */
    private void shareMsgs() {
        // Sends the chosen gno and the message id; DidShareHandler dismisses the progress shown
        // here.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/526091");
        params.addBodyParameter("gno", gno); // 群id
        params.addBodyParameter("mid", mm.getMid()); // 消息id
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidShareHandler(), null, this);
    }

    /**
     * 产品作为广告分享
     */
    private void didShareProductAd() {
        // The message body is parsed as an AdMsg. Only when getCp is "T" is a request posted, with
        // the ad's url sent as tid to the same endpoint as didProductShare. In every other case
        // nothing is sent and no progress is shown.
        AdMsg am = AdMsg.fromJson(mm.getMsg());
        if ("T".equals(am.getCp())) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                    + "/god/groupMsg/v2/snc");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("tid", am.getUrl());
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new DidProductShareHandler(), null, this);
        }
    }

    /**
     * 分享品到群
     * /god/groupMsg/v2/snc
     */
    private void didProductShare() {
        // Same endpoint as the ad path, but it sends the tid extra and reports through
        // DidProductShareHandler.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/v2/snc");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("tid", tid);
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidProductShareHandler(), null, this);
    }


    /**
     * 加载tip消息和判断是否在禁言
     *
     * @param gno 有值
     */
    private void getTipTask(String gno) {
        // Without a network it only shows an error message. With one, the ban check for gno runs
        // and LoadTipHandler receives the reply, holding its own copy of this gno.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupLiveRoom/118338");
            StringUtils.isEmpty(gno);
            params.addBodyParameter("gno", gno);
            HttpUtil.getInstance().HttpPost(params, new LoadTipHandler(gno), null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }


    /**
     * 转发名片
     *
     * @param gno
     * @param oid
     */
    private void didCardShare(String gno, String oid) {
        // Sends the target group and the oid extra; DidCardShareHandler reports the result and
        // closes the screen.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/555993");
        params.addBodyParameter("gno", gno);//要转发的群ID
        params.addBodyParameter("oid", oid);//用户ID
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidCardShareHandler(), null);
    }


    /**
     * 转发直播股群群名片
     * @url /god/groupMsg/723327
     * @param fGno
     */
    private void shareGroupCard(String tGno,String fGno){
        // tGno is the tapped row and fGno comes from the "fGno" extra; no request is made when the
        // network is down.
        if(mApp.isNetworkConnected()){
            RequestParams requestParams = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupMsg/723327");
            requestParams.addBodyParameter("fGno",fGno);//要转发的群ID
            requestParams.addBodyParameter("tGno",tGno);//备份群的ID
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(requestParams,new ShareGroupCardHandler(),null,this);
        }else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 品到群
     * @param gno
     * @param sid
     * @url /god/groupMsg/276522
     */
    private void shareToGp(String gno,String sid){
        if(mApp.isNetworkConnected()){
            // Posts the tapped group and the goods sid; shareToGpHandler handles the reply.
            RequestParams requestParams = new RequestParams(getResources().getString(R.string.http_service_url)+SHARE_API);
            requestParams.addBodyParameter("gno",gno);
            requestParams.addBodyParameter("sid",sid);
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(requestParams,shareToGpHandler,null,this);
        }else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * 转发直播股群名片到其他群的handler
     */
    private class ShareGroupCardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The screen closes whether or not the reply parsed or succeeded. Only error "0" saves
            // the message, refreshes through the service and shows the success text.
            if (null != msg.obj) {
                GMsg gm = GMsg.fromJson(msg.obj.toString());
                if (null != gm && "0".equals(gm.getError())) {
                    // The same pattern is used in every handler: save the returned message
                    // locally, then start GroupMsgReceiveService with justLoading and gno so that
                    // chat reloads.
                    MsgDao.saveGmsg(mApp.db, gm);
                    Intent service = new Intent(mContext,GroupMsgReceiveService.class);
                    service.putExtra("justLoading",true);
                    service.putExtra("gno",gno);
                    startService(service);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
                }
            }
            finish();
        }
    }

    /**
     * 品到群的handler
     */
    private Handler shareToGpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // isOK becomes true only for what 0, a parsable reply and error "0"; every other
            // outcome shows msg_err_600. The progress is dismissed in all cases.
            Log.i(TAG,"shareToGpHandler="+msg.obj);
            boolean isOK = false;
            if (msg.what == 0 && msg.obj != null) {
                GMsg gm = GMsg.fromJson(msg.obj.toString());
                if (gm != null) {
                    if ("0".equals(gm.getError())) {
                        MsgDao.saveGmsg(mApp.db, gm);
                        Intent service = new Intent(mContext,GroupMsgReceiveService.class);
                        service.putExtra("justLoading",true);
                        service.putExtra("gno",gno);
                        startService(service);
                        isOK = true;
                        DialogUtils.showMessage(mContext, getString(R.string.msg_sms_success));
                        // On success it opens the chat screen through MyApp and then closes this
                        // one.
                        MyApp.getInstance().intentToChat(mApp);
                        finish();
                    }
                }
            }
            if (!isOK) {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
            DialogUtils.disProgress(TAG);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the request last recorded by getHttp, if any, and dismisses both progress
        // dialogs.
        super.onDestroy();
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
    }

    class ListViewListener implements MyChatAdapter.IMyChatListener {

        @Override
        public void onItemClick(int position, String type) {
            // Guards against a position that no longer exists after the list was refilled by a new
            // query.
            if (showList == null || showList.size() <= 0
                    || showList.size() <= position) {
                return;
            }
            // group and gno are updated before validation, so a rejected row still replaces the
            // previous selection.
            group = showList.get(position);
            if(null != group){
                gno = group.getGno();
            }
            if (StringUtils.isEmpty(gno) || group == null || StringUtils.isEmpty(group.getTp())) {
                return;
            }

            // Order of routes: group-card sharing, then functional activity, then rows of type
            // "25" through the ban check, then a non-empty shareType broadcast, then tid, then
            // oid, then goods messages of type "11", and finally didShare.
            if (TYPE_GROUP_CARD_SHARE_OTHER_GROUP.equals(shareType)){
                shareGroupCard(gno,fGno);
                return;
            }

            if (TYPE_GP_FUNC_ACTIVITY.equals(shareType)){
                getGpFuncMsg(group);
                return;
            }

            if ("25".equals(group.getTp())) {
                getTipTask(gno);
            } else {
                //自定义广播
                if(!StringUtils.isEmpty(shareType)){
                    // Shown for any non-empty shareType; the broadcast and finish happen only when
                    // a bcType extra is present.
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
                    String bcType  = getIntent().getStringExtra("bcType");
                    if(!StringUtils.isEmpty(bcType)){
                        // The broadcast action is the bcType string itself, carrying the chosen
                        // gno for the receiver.
                        Intent intent = new Intent(bcType);
                        intent.putExtra("gno",gno);
                        sendBroadcast(intent);
                        finish();
                    }
                }else {
                    if(null != tid && !StringUtils.isEmpty(tid)){
                        didProductShare();
                    }else if(null != oid && !StringUtils.isEmpty(oid)){
                        didCardShare(gno,oid);
                    }else {

                        if(null != mm && !StringUtils.isEmpty(mm.getTp()) && "11".equals(mm.getTp())){
                            // The message body is parsed as SyGoods; nothing is sent when parsing
                            // yields null.
                            SyGoods  goods = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
                            if(null != goods){
                                shareToGp(gno,goods.getSid());
                            }
                        }else {
                            didShare();
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by getHttp and cancelled in onDestroy.
     */
    private org.xutils.common.Callback.Cancelable canceable;

    @Override
    public void onFail(RequestParams params, Handler handler, RespData rsp) {
        Log.e(TAG, "onFail");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData rsp) {
        Log.i(TAG, "onSuccess");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
        Log.i(TAG, "getHttp");
        // Keeps only the latest Cancelable; an earlier one is replaced.
        this.canceable = canceable;
    }




    @SuppressLint("HandlerLeak")
    class DidShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Progress is dismissed first. A successful reply saves, refreshes and closes; a reply
            // with any other error shows the failure text and closes. When what is not 0 or obj is
            // null, the screen stays open.
            DialogUtils.disProgress(TAG);
            if (msg.what == 0 && msg.obj != null) {
                GMsg gm = GMsg.fromJson(msg.obj.toString());
                if (null != gm && "0".equals(gm.getError())) {
                    MsgDao.saveGmsg(mApp.db, gm);
                    Intent service = new Intent();
                    service.setClass(mContext, GroupMsgReceiveService.class);
                    service.putExtra("justLoading", true);
                    service.putExtra("gno", gno);
                    startService(service);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
                    finish();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
                    finish();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class DidCardShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Same flow as DidShareHandler, but with the recommend success and undone texts used
            // for card sharing.
            DialogUtils.disProgress(TAG);
            if (msg.what == 0 && msg.obj != null) {
                GMsg gm = GMsg.fromJson(msg.obj.toString());
                if (null != gm && "0".equals(gm.getError())) {
                    MsgDao.saveGmsg(mApp.db, gm);
                    Intent service = new Intent();
                    service.setClass(mContext, GroupMsgReceiveService.class);
                    service.putExtra("justLoading", true);
                    service.putExtra("gno", gno);
                    startService(service);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
                    finish();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_undone));
                    finish();
                }
            }
        }


    }

    @SuppressLint("HandlerLeak")
    class DidProductShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Handles replies for both didProductShare and didShareProductAd, with the same flow
            // as DidShareHandler.
            DialogUtils.disProgress(TAG);
            if (msg.what == 0 && msg.obj != null) {
                GMsg gm = GMsg.fromJson(msg.obj.toString());
                if (null != gm && "0".equals(gm.getError())) {
                    MsgDao.saveGmsg(mApp.db, gm);
                    Intent service = new Intent();
                    service.setClass(mContext, GroupMsgReceiveService.class);
                    service.putExtra("justLoading", true);
                    service.putExtra("gno", gno);
                    startService(service);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
                    finish();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
                    finish();
                }
            }
        }


    }


    @SuppressLint("HandlerLeak")
    private class LoadTipHandler extends Handler {
        /**
         * Holds the gno passed to getTipTask. It is used for the broadcast and card share, while
         * didShare and didProductShare read the activity's field.
         */
        private String gno;

        private LoadTipHandler(String gno) {
            this.gno = gno;
        }

        @Override
        public void handleMessage(Message msg) {
            // Error "-2" with ban level 0, 1 or 2 stops the share with a message. Any other error
            // value, or "-2" with another level, continues with the same routing as the click
            // handler.
            if (null != msg.obj && msg.what == 0) {
                forbidden = GroupForbidden.fromJson(msg.obj.toString());
                if (null != forbidden && "-2".equals(forbidden.getError())) {
                    // Example: error "-2" with banLevel 3 matches neither check and falls into the
                    // final branch, which forwards as usual.
                    if (1 == forbidden.getBanLevel() || 0 == forbidden.getBanLevel()) {
                        //根据用户的未被限制的编号来判断
                        DialogUtils.showMessage(mContext, getString(R.string.lb_live_forbidden));
                    } else if (2 == forbidden.getBanLevel()) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_live_forbidden_protect));
                    } else {
                        // 其他限制级别仍可转发
                        if (!StringUtils.isEmpty(shareType)) {
                            String bcType = getIntent().getStringExtra("bcType");
                            if (!StringUtils.isEmpty(bcType)) {
                                Intent intent = new Intent(bcType);
                                intent.putExtra("gno", gno);
                                sendBroadcast(intent);
                                finish();
                            }
                        } else {
                            if(null != tid && !StringUtils.isEmpty(tid)){
                                didProductShare();
                            }else if(null != oid && !StringUtils.isEmpty(oid)){
                                didCardShare(gno,oid);
                            }else {
                                didShare();
                            }
                        }
                    }
                } else {
                    //不被封的,可以进行转发
                    if (!StringUtils.isEmpty(shareType) ) { //分享股群，到其他群
                        String bcType = getIntent().getStringExtra("bcType");
                        if (!StringUtils.isEmpty(bcType)) {
                            // getTipTask is only called for rows of type "25", so unless another
                            // row was tapped in the meantime, tp is "sq".
                            String tp = "25".equals(group.getTp()) ? "sq" : "gp";
                            LoadChatDataUtils.shareLRtoGroup(mContext, group.getGno(), gno, tp, new ActionCallbackListener<GMsg>() {
                                @Override
                                public void onSuccess(GMsg msg) {
                                    finish();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                }
                            });
                            // The screen closes right after the call starts, without waiting for
                            // its callback.
                            finish();
                        }
                    } else {
                        if(null != tid && !StringUtils.isEmpty(tid)){
                            didProductShare();
                        }else if(null != oid && !StringUtils.isEmpty(oid)){
                            didCardShare(gno,oid);
                        }else {
                            if(null != mm && !StringUtils.isEmpty(mm.getTp()) && "11".equals(mm.getTp())){
                                SyGoods  goods = DataGson.getInstance().fromJson(mm.getMsg(),SyGoods.class);
                                if(null != goods){
                                    shareToGp(gno,goods.getSid());
                                }
                            }else {
                                didShare();
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the payment screen resends. shareMsgs then uses the current gno and
        // mm.
        if (resultCode == RESULT_OK) {
            new ArrayList<>();
            if (requestCode == PayForMsgeSerive) {
                shareMsgs();
            }
        }
    }


    /**
     * Saves the functional-activity data for the tapped group with relId. Success shows a message
     * and closes the screen; a failure leaves it open silently.
     */
    private void getGpFuncMsg(SyLR group){
       LoadChatDataUtils.saveFuncData(mContext, group.getGno(), relId, new ActionCallbackListener<BaseGMsg>() {
            @Override
            public void onSuccess(BaseGMsg data) {

                DialogUtils.showMessage(mContext, "分享成功");
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });

    }

}

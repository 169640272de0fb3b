/*
 * Lets the user pick one group from the list that GpDao.findAdminGp returns and forwards something
 * to it: a chat message, a product, a card, a group card, a live-room item or a group function
 * item. Intent extras read in onCreate decide the share mode. A row click goes through
 * MyChatListener.onItemClick, which chooses one HTTP POST or LoadChatDataUtils call. Most replies
 * arrive on Handler subclasses on the main thread; on success they save the returned GMsg, start
 * GroupMsgReceiveService for the target group, show a message and finish. Groups of tp "25" get a
 * ban check (getTipTask, then LoadTipHandler) before sharing. Paid messages can detour through an
 * order and PaymentChannelAct, then onActivityResult. The fields gno and group hold the last
 * tapped row and are read again by these later callbacks.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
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
 * 转发分享聊天
 */
public class MyChatAct extends BaseAct {
    public static final String TYPE_PRO_INTRO = "TYPE_PRO_INTRO";
    /**
     * Holds both a share-mode value and the Intent extra key under which the mode is read in
     * onCreate and passed on to the search and contact screens.
     */
    public static final String TYPE_SHARE = "TYPE_SHARE";
    public static final String TYPE_LIVEROOM_SHARE_OTHER_GROUP = "LIVEROOM_SHARE_OTHER_GROUP";
    public static final String TYPE_GP_FUNC_ACTIVITY = "TYPE_GP_FUNC_ACTIVITY";
    public static final String TYPE_GROUP_CARD_SHARE_OTHER_GROUP = "TYPE_GROUP_CARD_SHARE_OTHER_GROUP";
    public static final String TYPE_LIVEROOM_SHARE_BEST_GROUP = "TYPE_LIVEROOM_SHARE_BEST_GROUP";
    /**
     * Request code for PaymentChannelAct. onActivityResult matches it before posting the paid
     * message share.
     */
    public static final int PayForMsgeSerive = 20006;
    private LoginUser user;
    /**
     * Key shared by DialogUtils.showProgress and disProgress, so a handler can close the dialog
     * that a request method opened.
     */
    private static final String TAG = "MyGroupAct";
    /**
     * Endpoint for sharing goods by sid. It is used by shareToGp.
     */
    private static final String SHARE_API = "/god/groupMsg/276522";
    /**
     * Source item from the "gp" extra. Its gno is the first argument of every shareLRtoGroup call,
     * so it must be present whenever shareType is non-empty.
     */
    private SyLR gp;
    private List<SyLR> showList;
    /**
     * Passed on to the search screen and sent with saveFuncData in getGpFuncMsg.
     */
    private String relId;
    /**
     * Message being forwarded. When it is null, initView sets no adapter and the group list stays
     * empty.
     */
    private GMsg mm;
    private LinearLayout iv_search_id;
    private RelativeLayout rl_share_to_pro;
    private View v_share_to_pro_line;
    private MyChatAdapter adapter;
    private ListView lv_my_chat;
    private Context mContext;
    /**
     * Product id from the "tid" extra. When set, a row click posts a product share instead of a
     * message share.
     */
    private String tid;
    /**
     * Card id from the "oid" extra, posted by didCardShare.
     */
    private String oid;
    /**
     * Share mode from the TYPE_SHARE extra. It selects the group-card, function-activity or
     * live-room paths.
     */
    private String shareType;
    private SyGoods goods;
    /**
     * Group number of the last tapped row. onItemClick sets it; the request methods and the
     * response handlers read it later for the body and the service Intent.
     */
    private String gno;
    private GroupForbidden forbidden;
    /**
     * Last tapped row. LoadTipHandler and didShare read its tp after the click has returned.
     */
    private SyLR group;
    private LinearLayout ll_bg;
    private ImageView iv_left;
    private TextView tv_title;
    /**
     * Source group number for a group-card share, sent as "fGno" next to the target "tGno".
     */
    private String fGno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_chat);
        mApp.register(this);
        mContext = this;
        // All extras are read before initView, because initView only fills the list when mm is
        // non-null.
        mm = (GMsg) getIntent().getSerializableExtra("msg");
        tid = getIntent().getStringExtra("tid");
        oid = getIntent().getStringExtra("oid");
        shareType = getIntent().getStringExtra(TYPE_SHARE);
        fGno = getIntent().getStringExtra("fGno");
        goods = (SyGoods) getIntent().getSerializableExtra("goods");
        user = UserProfileDao.getLoginUserInfo(mApp.db);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        relId = getIntent().getStringExtra("relId");
        initView();
    }

    void initView() {
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // The base class sets the title text, the back button and the background view.
        super.initView(getString(R.string.lb_choose_friend), tv_title, iv_left, null, this, ll_bg);
        rl_share_to_pro = (RelativeLayout) findViewById(R.id.rl_share_to_pro);
        v_share_to_pro_line = findViewById(R.id.v_share_to_pro_line);
        // All three branches set the same GONE visibility. The share-to-pro row and its divider
        // are hidden for any message type, including none.
        if (mm != null && mm.getTp() != null) {
            if (mm != null && mm.getTp() != null && (mm.getTp().equals("10") || mm.getTp().equals("230"))) {
                rl_share_to_pro.setVisibility(View.GONE);
                v_share_to_pro_line.setVisibility(View.GONE);
            } else {
                rl_share_to_pro.setVisibility(View.GONE);
                v_share_to_pro_line.setVisibility(View.GONE);
            }
        } else {
            rl_share_to_pro.setVisibility(View.GONE);
            v_share_to_pro_line.setVisibility(View.GONE);
        }

        iv_search_id=(LinearLayout)findViewById(R.id.iv_search_id);
        // Opens ShareForwardSearchAct with the same share context. Only extras that are set are
        // copied, so the search screen sees absent rather than null values.
        iv_search_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ShareForwardSearchAct.class);
                if(mm!=null){
                    intent.putExtra("msg",mm);
                }
                if(tid!=null){
                    intent.putExtra("tid",tid);
                }
                // For an ad message (tp "100") whose AdMsg cp is "T", the ad url replaces tid. For
                // example, a url of "t9" makes the search screen treat the share as a product
                // share of "t9".
                if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())){
                    AdMsg ad =AdMsg.fromJson(mm.getMsg());
                    if ("T".equals(ad.getCp())){
                        intent.putExtra("tid",ad.getUrl());
                    }
                }
                // bcType and relId are only passed on when a share mode exists. Without one, the
                // search screen gets neither.
                if (!StringUtils.isEmpty(shareType)) {
                    intent.putExtra(TYPE_SHARE, shareType);
                    if (getIntent().getStringExtra("bcType")!=null){
                        intent.putExtra("bcType",getIntent().getStringExtra("bcType"));
                    }
                    if (relId!=null){
                        intent.putExtra("relId",relId);
                    }
                }
                if (!StringUtils.isEmpty(fGno)){
                    intent.putExtra("fGno",fGno);
                }
                if (oid!=null){
                    intent.putExtra("oid",oid);
                }
                startActivity(intent);
            }
        });
        // Opens MyProAct with the current message. The row is hidden above, so it does not show on
        // screen.
        rl_share_to_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(MyChatAct.this, MyProAct.class);
                i.putExtra("msg", mm);
                startActivity(i);
            }
        });
        lv_my_chat = (ListView) findViewById(R.id.lv_my_chat);
        findViewById(R.id.rl_mine_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the search button, this passes msg, tid, goods and oid even when they are
                // null.
                Intent intent = new Intent(mContext, MyContactSelectAct.class);
                intent.putExtra("msg", mm);
                intent.putExtra("tid", tid);
                intent.putExtra("goods", goods);
                // Same ad-message rule as the search button: cp "T" swaps tid for the ad url.
                if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())){
                    AdMsg ad =AdMsg.fromJson(mm.getMsg());
                    if ("T".equals(ad.getCp())){
                        intent.putExtra("tid",ad.getUrl());
                    }
                }
                intent.putExtra("oid", oid);

                if (!StringUtils.isEmpty(shareType)) {
                    intent.putExtra(TYPE_SHARE, shareType);
                    // bcType is put even when the extra is absent, which sends a null value.
                    intent.putExtra("bcType", getIntent().getStringExtra("bcType"));
                }
                if (!StringUtils.isEmpty(fGno)){
                    intent.putExtra("fGno",fGno);
                }
                mContext.startActivity(intent);
            }
        });

        // Rows come only from GpDao.findAdminGp, and only when a message is being forwarded.
        showList = new ArrayList<SyLR>();

        if (mm != null) {
            showList.addAll(GpDao.findAdminGp(mApp.db));

            // The adapter reports taps by row position through MyChatListener.onItemClick.
            adapter = new MyChatAdapter(mContext, showList, new MyChatListener());
            lv_my_chat.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a tapped row to one share path. The checks run in a fixed order: group card, function
     * activity, goods, tp "25" ban check, live-room mode, tid, oid, tp "11" goods message, then
     * plain message share.
     */
    class MyChatListener implements MyChatAdapter.IMyChatListener {

        @Override
        public void onItemClick(int id, String tp) {
            // id is the row position; a position past the end of showList is ignored.
            if (showList != null && showList.size() > 0 && showList.size() > id) {
                group = showList.get(id);
                if (group != null) {
                    gno = group.getGno();
                }
                // Rows with no gno or no tp do nothing. Because of this, group.getTp() is non-null
                // in every later branch and in didShare.
                if (StringUtils.isEmpty(gno) || group == null || StringUtils.isEmpty(group.getTp())) {
                    return;
                }
                if (TYPE_GROUP_CARD_SHARE_OTHER_GROUP.equals(shareType)) {
                    // finish is called without waiting for the reply. ShareGroupCardHandler still
                    // runs on the main looper and shows the result.
                    shareGroupCard(gno, fGno);
                    finish();
                    return;
                }

                if (TYPE_GP_FUNC_ACTIVITY.equals(shareType)) {
                    getGpFuncMsg(gno);
                    return;
                }
                // A goods extra with a sid wins over tid, oid and the message. The post is sent
                // and the screen closes at once, so shareToGpHandler's dialogs follow after
                // finish.
                if (goods != null && !StringUtils.isEmpty(goods.getSid())) {
                    if (goods != null) {
                        shareToGp(gno, goods.getSid());
                    }
                    finish();
                    return;
                }
                // Groups of tp "25" first pass the ban check in getTipTask. LoadTipHandler then
                // repeats the remaining share choices.
                if ("25".equals(group.getTp())) {
                    getTipTask(gno);
                } else {
                    if (!StringUtils.isEmpty(shareType)) {
                        if (!TextUtils.isEmpty(gno)) {
                            // tp "25" is handled by the branch above, so here type always resolves
                            // to "gp".
                            String type = "25".equals(group.getTp()) ? "sq" : "gp";
                            LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), gno, type,
                                    new ActionCallbackListener<GMsg>() {
                                        @Override
                                        public void onSuccess(GMsg data) {
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String message) {

                                        }
                                    });
                        }
                        // In live-room mode the tid, oid and message paths are skipped even when
                        // those extras are set.
                        return;
                    }
                    if (tid != null && !StringUtils.isEmpty(tid)) {
                        didProductShare();
                    } else if (oid != null && !StringUtils.isEmpty(oid)) {
                        didCardShare(gno, oid);
                    } else {
                        // A message of tp "11" carries goods JSON in its body. It is parsed to
                        // SyGoods and shared by sid like a goods extra.
                        if (mm != null && !StringUtils.isEmpty(mm.getTp())
                                && "11".equals(mm.getTp())) {
                            SyGoods goods = DataGson.getInstance().fromJson(mm.getMsg(),
                                    SyGoods.class);
                            if (goods != null) {
                                shareToGp(gno, goods.getSid());
                            }
                        } else {
                            didShare();
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses how to post the forwarded message. An ad message goes to didShareProductAd, and a tp
     * "10" group posts directly. Any other group asks checkTransPay: error "0" posts at once, "-3"
     * starts a paid order. Other codes and failures do nothing and leave the screen open.
     */
    private void didShare() {

        if (mm == null) {
            return;
        }
        if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())) {
            didShareProductAd();
            return;
        }

        // group.getTp() cannot be null here, because onItemClick returns first for rows without
        // tp.
        if (group != null && group.getTp().equals("10")) {

            shareMsgs();
            return;
        }
        // 检查收费消息配置
        LoadChatDataUtils.checkTransPay(mContext, gno, mm.getTp(), new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {

                if ("0".equals(data.getError())) {
                    shareMsgs();
                } else if ("-3".equals(data.getError())) {
                    getPayMsgsOrder();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
            }
        });
    }

    /**
     * 收费消息下单
     */
    private void getPayMsgsOrder() {

        // The order number is the message gmid followed by the current epoch milliseconds. For
        // example, gmid "g1" at 123 ms gives "g1123".
        String outTN = mm.getGmid() + new Date().getTime();
        LoadChatDataUtils.getPayMsgsOrder(mContext, gno, outTN, mm.getTp(), new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                Intent intent = new Intent(mContext, PaymentChannelAct.class);
                intent.putExtra("payData", data);
                // After payment, onActivityResult receives this request code and calls shareMsgs.
                startActivityForResult(intent, PayForMsgeSerive);
            }

            @Override
            public void onFailure(String errorCode, String message) {
            }
        });
    }

    /**
     * 收费消息后的发布
     */
    private void shareMsgs() {

        // Posts the target gno and the message mid. DidShareHandler handles the reply.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/526091");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("mid", mm.getMid());
        // This dialog cannot be cancelled. DidShareHandler closes it by TAG.
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidShareHandler(), null,
                null);
    }

    /**
     * Only an ad whose cp is "T" is posted, with its url as the tid. Any other ad returns with no
     * request and no feedback.
     */
    private void didShareProductAd() {
        AdMsg ad =AdMsg.fromJson(mm.getMsg());
        if ("T".equals(ad.getCp())){
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                    + "/god/groupMsg/v2/snc");
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("tid", ad.getUrl());
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new DidProductShareHandler(), null,
                    null);
        }
    }

    /**
     * Posts the target gno with the tid field. DidProductShareHandler reads the reply.
     */
    private void didProductShare() {
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/v2/snc");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("tid", tid);
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidProductShareHandler(), null,
                null);
    }

    /**
     * Reads the ban-check reply. With error "-2", ban levels 0, 1 and 2 stop with a message, and
     * any other level continues to share. Any other error value also continues. A non-zero what or
     * a null body does nothing.
     */
    @SuppressLint("HandlerLeak")
    private class LoadTipHandler extends Handler {
        /**
         * Copy of the group number the check was sent for. It shadows the activity field, so
         * shareLRtoGroup and didCardShare here use the checked group. didProductShare and didShare
         * still read the field.
         */
        private String gno;

        private LoadTipHandler(String gno) {
            this.gno = gno;
        }

        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.what == 0) {
                forbidden = GroupForbidden.fromJson(msg.obj.toString());
                if (forbidden != null && "-2".equals(forbidden.getError())) {

                    // Example: banLevel 1 shows the forbidden message; banLevel 3 falls through to
                    // the else branch and shares.
                    if (1 == forbidden.getBanLevel()
                            || forbidden.getBanLevel() == 0) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_live_forbidden));
                    } else if (2 == forbidden.getBanLevel()) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_live_forbidden_protect));
                    } else {
                        if (!StringUtils.isEmpty(shareType)) {
                            // group is the shared field. It normally still holds the tp "25" row
                            // that started the check, which gives "sq".
                            String tp = "25".equals(group.getTp()) ? "sq" : "gp";
                            LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), gno, tp,
                                    new ActionCallbackListener<GMsg>() {
                                        @Override
                                        public void onSuccess(GMsg data) {
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String message) {

                                        }
                                    });
                            return;
                        }
                        // Unlike the non-banned branch below, this path has no tp "11" goods case;
                        // such a message goes to didShare.
                        if (tid != null && !StringUtils.isEmpty(tid)) {
                            didProductShare();
                        } else if (oid != null && !StringUtils.isEmpty(oid)) {
                            didCardShare(gno, oid);
                        } else {
                            didShare();
                        }
                    }
                } else {
                    // Same order as onItemClick after the ban check: live-room mode, tid, oid,
                    // goods message, then plain message.
                    if (!StringUtils.isEmpty(shareType)) {
                        String bctp = getIntent().getStringExtra("bcType");
                        String tp = "25".equals(group.getTp()) ? "sq" : "gp";
                        LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), gno, tp,
                                new ActionCallbackListener<GMsg>() {
                                    @Override
                                    public void onSuccess(GMsg data) {
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String message) {

                                    }
                                });
                        return;
                    }
                    if (tid != null && !StringUtils.isEmpty(tid)) {
                        didProductShare();
                    } else if (oid != null && !StringUtils.isEmpty(oid)) {
                        didCardShare(gno, oid);
                    } else if (mm != null && !StringUtils.isEmpty(mm.getTp())
                            && "11".equals(mm.getTp())) {
                        // Here goods is only shared when its sid is non-null.
                        SyGoods goods = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
                        if (goods != null && goods.getSid() != null) {
                            shareToGp(gno, goods.getSid());
                        }
                    } else {
                        didShare();
                    }
                }
            }
        }
    }

    /**
     * Handles the shareToGp reply. On success it saves the returned message, starts a reload for
     * the group and finishes. Otherwise it shows a generic error. The progress dialog is closed on
     * every path.
     */
    private Handler shareToGpHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0 && message.obj != null) {
                // This local mm is the server's returned message and shadows the forwarded-message
                // field.
                GMsg mm = GMsg.fromJson(message.obj.toString());
                if (mm != null && "0".equals(mm.getError())) {
                    MsgDao.saveGmsg(mApp.db, mm);
                    Intent intent = new Intent(mContext,
                            GroupMsgReceiveService.class);
                    intent.putExtra("justLoading", true);
                    // gno is read from the field when the reply arrives, so it is the last tapped
                    // row.
                    intent.putExtra("gno", gno);
                    startService(intent);

                    DialogUtils.showMessage(mContext, getString(R.string.msg_sms_success));
                    finish();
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
     * Runs the ban check without a progress dialog. When offline it shows a network error and
     * sends nothing.
     */
    private void getTipTask(String gno) {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupLiveRoom/118338");
            params.addBodyParameter("gno", gno);
            HttpUtil.getInstance().HttpPost(params, new LoadTipHandler(gno), null, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Posts the target group and card id. DidCardShareHandler handles the reply with the
     * recommend-specific messages.
     */
    private void didCardShare(String gno, String oid) {

        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/555993");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("oid", oid);
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidCardShareHandler(),
                null);
    }

    /**
     * Sends fGno as the source and the tapped group as tGno. ShareGroupCardHandler handles the
     * reply.
     */
    private void shareGroupCard(String gno, String fGno) {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                    + "/god/groupMsg/723327");
            params.addBodyParameter("fGno", fGno);
            params.addBodyParameter("tGno", gno);
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new ShareGroupCardHandler(), null,
                    null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Shares goods by sid to the given group when the network is up; otherwise it shows the
     * offline message.
     */
    private void shareToGp(String gno, String sid) {
        if (mApp.isNetworkConnected()) {

            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                    + SHARE_API);
            params.addBodyParameter("gno", gno);
            params.addBodyParameter("sid", sid);
            DialogUtils.showProgress(TAG, mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, shareToGpHandler, null,
                    null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reply for shareMsgs. It closes the progress dialog first. On error "0" it saves the message
     * and sends a local broadcast so an open chat can reload. It then starts the receive service
     * and finishes. On any other error it shows a failure message and finishes. A non-zero what or
     * a null body only closes the dialog and keeps the screen open.
     */
    @SuppressLint("HandlerLeak")
    class DidShareHandler extends Handler {

        public DidShareHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);

            if (msg.what == 0) {
                if (msg.obj != null) {
                    GMsg mm = GMsg.fromJson(msg.obj.toString());
                    if (mm != null && "0".equals(mm.getError())) {
                        MsgDao.saveGmsg(mApp.db, mm);
                        // 广播通知刷新消息
                        Intent it = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
                        Intent intent = new Intent();
                        intent.setClass(mContext, GroupMsgReceiveService.class);
                        intent.putExtra("justLoading", true);
                        intent.putExtra("gno", gno);
                        startService(intent);
                        DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
                        finish();
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Same flow as DidShareHandler but without the refresh broadcast. It handles both
     * product-share endpoints.
     */
    @SuppressLint("HandlerLeak")
    class DidProductShareHandler extends Handler {
        public DidProductShareHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);

            if (msg.what == 0) {
                if (msg.obj != null) {
                    GMsg mm = GMsg.fromJson(msg.obj.toString());
                    if (mm != null && "0".equals(mm.getError())) {
                        MsgDao.saveGmsg(mApp.db, mm);
                        Intent intent = new Intent();
                        intent.setClass(mContext, GroupMsgReceiveService.class);
                        intent.putExtra("justLoading", true);
                        intent.putExtra("gno", gno);
                        startService(intent);
                        DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
                        finish();
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Same flow as DidProductShareHandler, but it uses the recommend success and undone messages
     * for card shares.
     */
    @SuppressLint("HandlerLeak")
    class DidCardShareHandler extends Handler {

        public DidCardShareHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress(TAG);
            if (msg.what == 0) {
                if (msg.obj != null) {
                    GMsg mm = GMsg.fromJson(msg.obj.toString());
                    if (mm != null && "0".equals(mm.getError())) {
                        MsgDao.saveGmsg(mApp.db, mm);
                        Intent intent = new Intent();
                        intent.setClass(mContext, GroupMsgReceiveService.class);
                        intent.putExtra("justLoading", true);
                        intent.putExtra("gno", gno);
                        startService(intent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled payment, leaves the message
        // unposted.
        if (resultCode != RESULT_OK) {
            return;
        }
        new ArrayList<>();

        // shareMsgs posts to the gno still held from the tapped row, since the field outlives the
        // payment screen.
        if (requestCode == PayForMsgeSerive) {
            shareMsgs();
        }
    }

    /**
     * Reply for shareGroupCard. Only a reply with error "0" is saved and gets a success message;
     * the screen finishes in every case.
     */
    private class ShareGroupCardHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                GMsg mm = GMsg.fromJson(msg.obj.toString());
                if (mm != null && "0".equals(mm.getError())) {
                    MsgDao.saveGmsg(mApp.db, mm);
                    Intent intent = new Intent(mContext,
                            GroupMsgReceiveService.class);
                    intent.putExtra("justLoading", true);
                    intent.putExtra("gno", gno);
                    startService(intent);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
                }
            }
            finish();
        }
    }

    /**
     * Saves the function item given by relId into the chosen group. On success it starts the
     * receive service with msgTp "sq" and finishes. On failure nothing is shown and the screen
     * stays open.
     */
    private void getGpFuncMsg(String gno) {

        LoadChatDataUtils.saveFuncData(mContext, gno, relId, new ActionCallbackListener<BaseGMsg>() {
            @Override
            public void onSuccess(BaseGMsg data) {
                Intent intent = new Intent(mContext, GroupMsgReceiveService.class);
                intent.putExtra("justLoading", true);
                // This is the method parameter captured by the callback, not the field.
                intent.putExtra("gno", gno);
                intent.putExtra("msgTp", "sq");
                startService(intent);
                DialogUtils.showMessage(mContext, "分享成功");
                finish();
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        });
    }

}

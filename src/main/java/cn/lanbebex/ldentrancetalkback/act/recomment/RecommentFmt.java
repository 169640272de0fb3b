/*
 * Holds the recommend list msgs, which the adapter reads by reference, and keeps it in step with
 * the local database: showLocalData rebuilds it, pullData starts the fetch service, and
 * LocalReceive reloads or fetches comments when broadcasts arrive. Commenting takes two steps:
 * inputCmt stores the reply target in tsRp and the message in the send button's tag, then the send
 * click reads both and calls commitReply. Comments from fetching and posting both go through
 * saveRps, which stores them and refreshes the affected rows. The receiver and audio service live
 * from onCreateView to onDestroyView.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.Utils.RcmUtils;
import cn.lanbebex.ldentrancetalkback.act.web.GoodsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.MsgRpDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRp;
import cn.lanbebex.ldentrancetalkback.model.msg.TsRpResp;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.service.ScanAndPullRecommentDataService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 推荐页：列出 ScanAndPullRecommentDataService 拉到本地的推荐消息（MsgDao 的推荐表，rank 大的在前），
 * 下拉或点“刷新记录”行时重新拉取；列表行（Recomment*View）通过本类点赞、评论、回复、删除回复、
 * 播放语音、关闭广告和处理商品点击。评论和回复取自 /god/groupMsg/285922，发出走 /god/groupMsg/568516。
 */
public class RecommentFmt extends BaseFmt {

    /**
     * Also the key for the progress dialog, so onDestroyView can close one left open by
     * commitReply.
     */
    public static final String TAG = "RecommentFmt";

    private Context mContext;
    private View mView;
    private LinearLayout ll_bg;
    private TextView tv_title;
    private ImageView iv_left;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView lv_list;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout ll_input;
    private EditText et_input;
    private TextView tv_send_text;
    private InputMethodManager inputMethodManager;

    /**
     * The same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<GMsg> msgs = new ArrayList<GMsg>();
    private RecommentAdapter adapter;
    private LocalReceive localReceive;
    /**
     * Stays null without stored login info; the value "anony" sends ORDER clicks to login instead.
     */
    private String token_type;

    /* 正在回复的评论，为 null 时评论消息本身 */
    private TsRp tsRp;
    /* 正在提交评论 */
    private boolean isCommitting = false;
    /**
     * Kept so each button's listener can dismiss it; every long-press replaces it.
     */
    private AlertDialog commentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, so a later login change is not seen here.
        LoginResponse loginInfo = LoginDao.getLoginInfo(mApp.db);
        if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getToken_type())) {
            token_type = loginInfo.getToken_type();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set here, so every method using it assumes the view has been created.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.fmt_recomment, container, false);
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        ll_bg = (LinearLayout) mView.findViewById(R.id.ll_bg);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        iv_left = (ImageView) mView.findViewById(R.id.iv_left);
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refreshLayout);
        lv_list = (RecyclerView) mView.findViewById(R.id.lv_list);
        ll_input = (LinearLayout) mView.findViewById(R.id.ll_input);
        et_input = (EditText) mView.findViewById(R.id.et_input);
        tv_send_text = (TextView) mView.findViewById(R.id.tv_send_text);

        // 单独打开（RecommentAct）时有返回键
        super.initView("推荐", tv_title, getActivity() instanceof RecommentAct ? iv_left : null, null, mView);
        // Embedded in another activity, the back arrow is hidden.
        if (!(getActivity() instanceof RecommentAct)) {
            iv_left.setVisibility(View.GONE);
        }

        mLayoutManager = new LinearLayoutManager(mContext);
        lv_list.setLayoutManager(mLayoutManager);
        adapter = new RecommentAdapter(mApp, this, mContext, msgs);
        lv_list.setAdapter(adapter);
        // Any drag or fling closes the input panel and keyboard; the stored reply target is kept
        // until inputCmt replaces it.
        lv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    hiddenInput();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullData();
            }
        });

        tv_send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by inputCmt; before any inputCmt it is null and the click does
                // nothing, as it does for empty text.
                GMsg msg = (GMsg) v.getTag();
                String txt = et_input.getText().toString();
                if (msg != null && !StringUtils.isEmpty(txt)) {
                    // A target without a cid is treated as a comment on the message itself; with
                    // one, the comment's own mid is used and the target passed so its cid is sent.
                    if (tsRp != null && tsRp.getCid() != null) {
                        // 回复某条评论
                        commitReply(tsRp.getMid(), txt, tsRp);
                    } else {
                        commitReply(msg.getMid(), txt, null);
                    }
                }
            }
        });

        // Registered per view and unregistered in onDestroyView.
        localReceive = new LocalReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_MSG");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceive, filter);

        // Started with the view and stopped in onDestroyView.
        mContext.startService(new Intent(mContext, AudioMsgPlayerService.class));

        // 先显示本地已有的推荐，再向服务器拉取新的
        showLocalData();
        pullData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field keeps a repeated call from unregistering twice.
        if (localReceive != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceive);
            localReceive = null;
        }
        mContext.stopService(new Intent(mContext, AudioMsgPlayerService.class));
        DialogUtils.disProgress(TAG);
    }

    /**
     * 从本地读取推荐消息及其评论并刷新列表
     */
    private void showLocalData() {
        // Each message gets its comments from MsgRpDao before the list is refilled; a null result
        // leaves the list empty.
        List<GMsg> local = MsgDao.getMsgShareLive(mApp.db);
        msgs.clear();
        if (local != null) {
            for (GMsg msg : local) {
                msg.setRps(MsgRpDao.getTsRpsByGmid(mApp.db, msg.getMid()));
            }
            msgs.addAll(local);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 拉取服务器最新的推荐消息，完成后 ScanAndPullRecommentDataService 发 ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH
     */
    private void pullData() {
        if (mApp.isNetworkConnected()) {
            mContext.startService(new Intent(mContext, ScanAndPullRecommentDataService.class));
            // Comments are fetched for the messages currently shown; the refresh broadcast later
            // fetches them again for the reloaded list.
            getMsgReplys(msgs);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
        // The spinner stops after 500 ms whether or not the pull has finished, also when offline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 500);
    }

    /**
     * “刷新记录”行：回到顶部并重新拉取
     */
    public void clickRecordToRefresh() {
        lv_list.scrollToPosition(0);
        // setRefreshing(true) does not fire the refresh listener, so pullData is called directly;
        // it clears the spinner again after 500 ms.
        refreshLayout.setRefreshing(true);
        pullData();
    }

    /**
     * 点赞：行已把赞数加一并标为已赞，这里提交到服务器并存到本地
     */
    public void clickFv(GMsg msg, int index) {
        // Offline, nothing is sent or saved locally.
        if (!mApp.isNetworkConnected()) {
            return;
        }
        RcmUtils.updateFv(mContext, msg.getMid());
        // Setting bf to "Y" and saving keeps the liked state when the list is rebuilt from the
        // database.
        msg.setBf("Y");
        MsgDao.saveGmsg(mApp.db, msg);
    }

    /**
     * 显示评论输入框
     *
     * @param tsRp      被回复的评论，为 null 时评论消息本身
     * @param pos       消息在列表中的位置
     * @param v         被点的控件
     * @param selectPos 被点控件在屏幕上的纵坐标
     */
    public void inputCmt(TsRp tsRp, int pos, View v, int selectPos) {
        // An out-of-range position is ignored and the previous target stays.
        if (pos < 0 || pos >= msgs.size()) {
            return;
        }
        this.tsRp = tsRp;
        tv_send_text.setTag(msgs.get(pos));
        // The name appears in the hint only when the target has both a name and an owner id.
        if (tsRp != null && tsRp.getMn() != null && tsRp.getOid() != null) {
            et_input.setHint(getString(R.string.lb_comment_reply) + tsRp.getMn());
        } else {
            et_input.setHint(getString(R.string.lb_say_something));
        }
        et_input.setText("");
        ll_input.setVisibility(View.VISIBLE);
        // The field must be focusable and focused for showSoftInput to open the keyboard.
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        inputMethodManager.showSoftInput(et_input, 0);
        // Puts the message's row at the top of the list.
        mLayoutManager.scrollToPositionWithOffset(pos, 0);
    }

    private void hiddenInput() {
        // Acts only while the panel is visible, so repeated scroll events don't hide the keyboard
        // again.
        if (ll_input != null && ll_input.getVisibility() == View.VISIBLE) {
            ll_input.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        }
    }

    /**
     * 提交评论或回复
     */
    private void commitReply(String mid, String txt, TsRp rel) {
        if (!mApp.isNetworkConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            return;
        }
        // Blocks a second post until the first response arrives; the flag is cleared in the
        // handler whatever the outcome.
        if (isCommitting) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            return;
        }
        isCommitting = true;
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/568516");
        params.addBodyParameter("mid", mid);
        params.addBodyParameter("txt", txt);
        // cid is sent only when replying to an existing comment.
        if (rel != null && rel.getCid() != null) {
            params.addBodyParameter("cid", rel.getCid());
        }
        DialogUtils.showProgress(TAG, mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message m) {
                super.handleMessage(m);
                isCommitting = false;
                DialogUtils.disProgress(TAG);
                // what 0 with a body is handled as a response: error "0" saves the returned
                // comment through saveRps, any other error shows its description, and anything
                // else shows the server error message.
                if (m.what == 0 && m.obj != null) {
                    TsRp rp = TsRp.fromJson(m.obj.toString());
                    if (rp != null && "0".equals(rp.getError())) {
                        List<TsRp> rps = new ArrayList<TsRp>();
                        rps.add(rp);
                        saveRps(rps);
                    } else if (rp != null && rp.getError_description() != null) {
                        DialogUtils.showMessage(mContext, rp.getError_description());
                    }
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
                }
            }
        }, null);
        // The panel closes as soon as the request is posted, without waiting for the response.
        hiddenInput();
    }

    /**
     * 向服务器取消息的评论，q 为 “mid,rlts” 以 ## 相连
     */
    private void getMsgReplys(List<GMsg> list) {
        if (list == null || list.size() == 0 || !mApp.isNetworkConnected()) {
            return;
        }
        // Example: mid a with rlts 100 and mid b with rlts 0 give q = a,100##b,0; messages with an
        // empty mid are skipped, and if none remain no request is made.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            GMsg msg = list.get(i);
            if (StringUtils.isEmpty(msg.getMid())) {
                continue;
            }
            if (q.length() > 0) {
                q.append("##");
            }
            q.append(msg.getMid()).append(",").append(msg.getRlts());
        }
        if (q.length() == 0) {
            return;
        }
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/285922");
        params.addBodyParameter("q", q.toString());
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message m) {
                super.handleMessage(m);
                if (m.what == 0 && m.obj != null) {
                    TsRpResp resp = TsRpResp.fromJson(m.obj.toString());
                    // Only a successful, non-empty list is saved; failures are dropped silently.
                    if (resp != null && "0".equals(resp.getError()) && resp.getComs() != null
                            && resp.getComs().size() > 0) {
                        saveRps(resp.getComs());
                    }
                }
            }
        }, null);
    }

    /**
     * 保存评论（同一条先删后存），再把各消息的评论和最后评论时间刷新到列表
     */
    private void saveRps(List<TsRp> rps) {
        List<String> mids = new ArrayList<String>();
        for (TsRp rp : rps) {
            // Deleting a stored copy before saving keeps one row per comment.
            if (MsgRpDao.isExitsRp(mApp.db, rp)) {
                MsgRpDao.delRp(mApp.db, rp);
            }
            MsgRpDao.saveRp(mApp.db, rp);
            mids.add(rp.getMid());
        }
        // Only shown messages that received a comment are reloaded.
        for (GMsg msg : msgs) {
            if (mids.contains(msg.getMid())) {
                List<TsRp> tRps = MsgRpDao.getTsRpsByGmid(mApp.db, msg.getMid());
                msg.setRps(tRps);
                if (tRps != null && tRps.size() > 0) {
                    // The last comment's lts becomes the message's rlts, in memory and in MsgDao,
                    // and is what getMsgReplys sends next time; with no comments rlts is left as
                    // it was.
                    long rlts = tRps.get(tRps.size() - 1).getLts();
                    msg.setRlts(rlts);
                    MsgDao.updateMsgLastRpLst(mApp.db, msg.getMid(), rlts);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 长按评论：复制；消息或评论是自己的可删除
     */
    public void showClickCommentDialog(final TsRp rp, final int position, final int index) {
        if (rp == null) {
            return;
        }
        commentDialog = new AlertDialog.Builder(mContext).create();
        // The custom layout is set after show(), replacing the content AlertDialog builds when
        // shown.
        commentDialog.show();
        commentDialog.getWindow().setContentView(R.layout.dialog_comment);
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commentDialog.setCanceledOnTouchOutside(true);
        TextView tv_comment_copy = (TextView) commentDialog.getWindow().findViewById(R.id.tv_comment_copy);
        TextView tv_comment_del = (TextView) commentDialog.getWindow().findViewById(R.id.tv_comment_del);
        TextView tv_comment_cancel = (TextView) commentDialog.getWindow().findViewById(R.id.tv_comment_cancel);
        View tv_del_line_cancel = commentDialog.getWindow().findViewById(R.id.tv_del_line_cancel);

        String myOid = LoginDao.getOpenId(mApp.db);
        // An out-of-range position gives a null message owner, leaving only the comment's owner
        // able to delete.
        String msgOid = position >= 0 && position < msgs.size() ? msgs.get(position).getOid() : null;
        // Delete appears only when the current user owns the message or the comment; with no
        // stored open id it never appears.
        if (myOid != null && (myOid.equals(msgOid) || myOid.equals(rp.getOid()))) {
            tv_del_line_cancel.setVisibility(View.VISIBLE);
            tv_comment_del.setVisibility(View.VISIBLE);
        } else {
            tv_del_line_cancel.setVisibility(View.GONE);
            tv_comment_del.setVisibility(View.GONE);
        }
        tv_comment_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, rp.getTxt()));
                commentDialog.dismiss();
            }
        });
        tv_comment_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delRp(rp, position, index);
                commentDialog.dismiss();
            }
        });
        tv_comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });
    }

    /**
     * 删除评论：通知服务器，从列表和本地删去
     */
    private void delRp(TsRp rp, int position, int index) {
        // Offline, nothing is removed.
        if (!mApp.isNetworkConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            return;
        }
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/597392");
        params.addBodyParameter("cid", rp.getCid());
        // No handler is passed, so the server's answer is not awaited and the comment is removed
        // locally right away.
        HttpUtil.getInstance().HttpPost(params, null, null);
        if (position >= 0 && position < msgs.size()) {
            List<TsRp> rps = msgs.get(position).getRps();
            // index is the comment's position in that message's rps.
            if (rps != null && index < rps.size()) {
                rps.remove(index);
                adapter.notifyDataSetChanged();
            }
        }
        // The database row is deleted even if the in-memory list was not changed.
        MsgRpDao.delRp(mApp.db, rp);
    }

    /**
     * 播放语音分享，需要录音和存储权限
     */
    public void playAudio(TripShare ts, GMsg msg) {
        // Checks run in order: record state -2 without record permission asks for RECORD_AUDIO
        // (request code 8, or the settings dialog before API 23); missing storage access asks for
        // both storage permissions (code 2). The play broadcast is sent only when the state is not
        // -2 and the storage check passes.
        if (PermissionUtils.getRecordState() == -2) {
            if (!PermissionUtils.hasCanRecordAudio(mContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
                } else {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
                }
            }
        } else if (!MyAlbumAct.checkReadPermissions(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            }
        } else {
            // LocalReceive matches rows by the gmid extra of the start and finish broadcasts, so
            // the message's gmid is sent along with the audio.
            Intent audioIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
            audioIntent.putExtra("amrUri", ts.getVc());
            audioIntent.putExtra("gmid", msg.getGmid());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(audioIntent);
        }
    }

    /**
     * 关闭广告：从列表和本地推荐表中去掉
     */
    public void removeAdFromMsgs(int position) {
        if (position < 0 || position >= msgs.size()) {
            return;
        }
        // Removed from the list first, then from the recommend table by gno and gmid.
        GMsg msg = msgs.remove(position);
        MsgDao.delMsgShareLive(mApp.db, msg.getGno(), msg.getGmid());
        adapter.notifyDataSetChanged();
    }

    /**
     * 商品行：INTRO 看商品，ORDER 下单（游客先登录，无货提示）
     */
    public void onItemClick(SyGoods goods, String action) {
        if (goods == null) {
            return;
        }
        // Only ORDER checks guest login and stock; INTRO and any other action go straight to
        // opening the page.
        if ("ORDER".equals(action)) {
            if (token_type != null && "anony".equals(token_type)) {
                IntentUtils.enterLogin(mContext);
                return;
            }
            if (SyGoods.goodsIsEmpty(goods)) {
                DialogUtils.showMessage(mContext, getString(R.string.lb_goods_un_buy));
                return;
            }
        }
        // The page opens only with a non-empty prodUrl, and the open_prod log is sent
        // independently whenever prodId is set.
        if (!StringUtils.isEmpty(goods.getProdUrl())) {
            Intent intent = new Intent(mContext, GoodsWebActivity.class);
            intent.putExtra("url", goods.getProdUrl());
            startActivity(intent);
        }
        if (!StringUtils.isEmpty(goods.getProdId())) {
            Intent log = new Intent(mContext, LogShareService.class);
            log.putExtra("mid", goods.getProdId());
            log.putExtra("tp", "open_prod");
            mContext.startService(log);
        }
    }

    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // New pulled data: rebuild from the database, then fetch comments for the rebuilt
            // list.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH".equals(action)) {
                showLocalData();
                getMsgReplys(msgs);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_MSG".equals(action)) {
                // Only comments are fetched again.
                getMsgReplys(msgs);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(action)
                    || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(action)) {
                boolean start = "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(action);
                // Broadcasts without gmid are ignored.
                String gmid = intent.getStringExtra("gmid");
                if (gmid == null) {
                    return;
                }
                // Only the first matching message is updated; on finish its gmid is recorded in
                // DoneAudioDao, and isPlay becomes 1 on start and 0 on finish.
                for (GMsg msg : msgs) {
                    if (gmid.equals(msg.getGmid())) {
                        if (!start) {
                            DoneAudioDao.saveRecorder(mApp.db, gmid);
                        }
                        msg.setIsPlay(start ? 1 : 0);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}

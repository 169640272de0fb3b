package cn.lanbebex.ldentrancetalkback.act.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.FeeDialogUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;
import cn.lanbebex.ldentrancetalkback.utils.orderutils.OrderUtils;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChatAct extends BaseFragmentAct
        implements View.OnClickListener, SoftKeyboardUtil.OnSoftKeyboardChangeListener,
        AMapLocationListener, TextView.OnEditorActionListener {


    @BindView(R.id.ll_mem)
    LinearLayout ll_mem;
    @BindView(R.id.tv_lt_cnt)
    TextView tv_lt_cnt;

    @BindView(R.id.ll_bt_sq)
    LinearLayout ll_bt_sq;

    public LoginUser user;
    private int msgRefreshedCnt;

    private boolean kfTips;

    /**
     * Starts at construction time and is reset to now when the server asks for a message refresh.
     */
    private long minLts = System.currentTimeMillis();
    private View vPop;
    public SyLR gp;
    public String gno;
    public GroupForbidden forbidden;
    public Payment orderPayment;
    private GpChatAdapter chatAdapter;

    @BindView(R.id.et_content_b)
    EditText et_content_b;

    private InputMethodManager inputMethodManager;

    @BindView(R.id.rl_main)
    FrameLayout rl_main;

    public String token_type = null;
    //群主/管理员id
    public List<String> adminIds = new ArrayList<>();
    private boolean isAdmin = false;
    private boolean showSqBottom = false;
    private PopupWindow pWin;
    private int selectTab = 0;
    @BindView(R.id.ll_group_seal)
    LinearLayout ll_group_seal;
    @BindView(R.id.ll_group_seal_out)
    LinearLayout ll_group_seal_out;
    @BindView(R.id.tv_seal_title)
    TextView tv_seal_title;
    private View pdView;

    private void hideSoftInput() {
        et_content_b.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }

    /**
     * Without a share image, sharing falls back to a local broadcast instead of the mini-program.
     */
    private void shareMsgsActivityToMinProgram(GpFuncModel gpFuncModel) {
        if (gpFuncModel != null && gpFuncModel.getShareImg() != null) {
            String shareImg = gpFuncModel.getShareImg();
            // Every loader callback dismisses the "ChatAct" progress dialog, so it closes on
            // start, failure, cancel and success alike.
            ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    DialogUtils.disProgress("ChatAct");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    DialogUtils.disProgress("ChatAct");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    DialogUtils.disProgress("ChatAct");
                    loadedImage = BitmapUtil.qualityCompress(126.0, loadedImage);

                    WxShareUtil.sendActivityToMiniProgramToWx(mApp, mContext, gpFuncModel, loadedImage, gp.getGno());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    DialogUtils.disProgress("ChatAct");
                }
            });

        } else {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }

    SyGoodsPayInfoModel goodsPayInfoModel;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 0:
                startDiscovery();
                break;
            case 1025:
                LoadChatDataUtils.toPayProd(mContext, goodsPayInfoModel, gp.getGno());
                break;
            case 20002:
                // Payment is confirmed by order code. Only a confirmed payment clears
                // isRequiredPay, which starts true, and hides the fee dialog.
                if (orderPayment != null) {

                    OrderUtils.didPayFinish(mContext, orderPayment.getOc(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            isRequiredPay = false;
                            FeeDialogUtils.hideFeeDialog(rl_main);
                        }

                        @Override
                        public void onFailure(String errorCode, String message) {
                            ToastUtil.show(mContext, getString(R.string.lb_pay_undone));
                        }
                    });

                }
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NONE:
                System.out.println("send a email: " + v.getText());
                break;
        }
        return true;
    }

    /**
     * The popup view and window are created once and reused. Repeated calls update the contents in
     * place and show the window only if it is hidden.
     */
    private void didRecorderProgressing() {
        if (vPop == null)
            vPop = LayoutInflater.from(mContext).inflate(R.layout.pop_group_msg_recorder_status, null);
        if (pWin == null)
            pWin = new PopupWindow(vPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
        ((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_mic_icon);
        vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.tv_recording_count_down).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
        vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.VISIBLE);

        vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.VISIBLE);
        Animation lAnim = AnimationUtils.loadAnimation(mContext, R.anim.recorder_status);
        lAnim.setInterpolator(new LinearInterpolator());
        vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(lAnim);

        vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_scroll_to_cancel));
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(mContext.getResources().getColor(R.color.color_ffffff));

        if (!pWin.isShowing()) {
            View v = getWindow().getDecorView();
            pWin.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void didRecorderFinish() {
        if (pWin != null && pWin.isShowing()) {
            pWin.dismiss();
        }
    }

    /**
     * Switches the same popup to the cancel state: cancel icon, progress hidden with its animation
     * cleared, and the note in red.
     */
    private void didRecorderCancel() {
        if (pWin == null) {
            pWin = new PopupWindow(vPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
            pWin.setOutsideTouchable(true);
        }
        vPop.findViewById(R.id.fl_recording_bg_id).setVisibility(View.VISIBLE);
        ((FrameLayout) vPop.findViewById(R.id.fl_recording_bg_id)).setBackgroundResource(R.drawable.icon_recordcancel_icon);
        vPop.findViewById(R.id.fl_recording_countTime_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.fl_recording_progress_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setVisibility(View.INVISIBLE);
        vPop.findViewById(R.id.iv_recording_progress_id).setAnimation(null);
        vPop.findViewById(R.id.tv_recording_note_id).setVisibility(View.VISIBLE);
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setText(getString(R.string.lb_move_hands_cancel));
        ((TextView) vPop.findViewById(R.id.tv_recording_note_id)).setTextColor(mContext.getResources().getColor(R.color.color_ff0000));

        if (!pWin.isShowing()) {
            View v = getWindow().getDecorView();
            pWin.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void sendTextMsg() {
        // Anonymous sessions are sent to login and nothing is sent.
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type))
            IntentUtils.enterLogin(mContext);
        else {
            // Whitespace-only text is not sent. The field, @ target and contact are cleared either
            // way.
            if (StringUtils.replaceBlank(et_content_b.getText().toString()).length() > 0) {

                GMsg msg = GetMsgUtils.createTextMsg(et_content_b.getText().toString(), gp, atOid);

                // The message is saved locally as temporary before the network send, so the
                // broadcasts below can refresh lists that include it.
                MsgDao.saveTempGmsg(mApp.db, msg);

                FollowUtils.updateGpLastMsg(mContext, gp.getGno());//更新group表List显示字段
                // The action name carries the group number, so only receivers for this group
                // react.
                Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);

                Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);


                LoadChatDataUtils.sendTextMsg(mContext, et_content_b.getText().toString(), gp.getGno(), "sq", contact, atOid, msg);

            }
            et_content_b.setText("");
            atOid = null;
            contact = null;
        }
    }

    private Contact contact;

    private String atOid;
    @BindView(R.id.iv_noti)
    ImageView iv_noti;
    @BindView(R.id.ll_noti)
    LinearLayout ll_noti;
    @BindView(R.id.v_noti)
    View v_noti;

    public void popupSoftKeyBoard() {
        et_content_b.requestFocus();
        // Keyboard shown after 600 ms, then the cursor is moved to the end of the existing text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(et_content_b, InputMethodManager.SHOW_FORCED);
                if (et_content_b != null && et_content_b.getText() != null) {
                    et_content_b.setSelection(et_content_b.getText().toString().length());
                }
            }
        }, 600);
    }

    public void hideSoftKeyBoard() {
        et_content_b.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }


    private boolean isRequiredPay = true;

    private void getTipTask() {
        String ad_count = mApp.getCacheString("ad_count" + gno);
        String ad_time = mApp.getCacheString("ad_time" + gno);
        String type = "N";
        if (!StringUtils.isEmpty(ad_time)) {
            Long cur_time = System.currentTimeMillis();
            Long ad_cache_time = Long.valueOf(ad_time);
            // Asks for the tip with type "Y" only after more than 24 * 60 * 60 * 1000 = 86,400,000
            // ms since the cached ad_time and with no cached ad_count or a count of 0. ad_time is
            // parsed as epoch milliseconds and ad_count as an integer.
            if (cur_time - ad_cache_time > 24 * 60 * 60 * 1000 && (StringUtils.isEmpty(ad_count) || !StringUtils.isEmpty(ad_count) && Integer.valueOf(ad_count) == 0)) {
                type = "Y";
            }

        } else {
            type = "Y";
        }
        LoadChatDataUtils.getTipTask(mContext, gp.getGno(), type, new ActionCallbackListener<GroupForbidden>() {
            @Override
            public void onSuccess(GroupForbidden data) {
                // The adapter shares the same GroupForbidden instance, so it must be set before
                // the notifyDataSetChanged below.
                forbidden = data;
                chatAdapter.forbidden = forbidden;
                // Only positive server values override the group's red-packet distance and max
                // count. Zero or negative values keep the current settings.
                if (forbidden.getDefaultRedDistance() > 0)
                    gp.setDefaultRedDistance(forbidden.getDefaultRedDistance());
                if (forbidden.getMaxRedCnt() > 0)
                    gp.setMaxRedCnt(forbidden.getMaxRedCnt());
                updateTip();

                chatAdapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(String errorCode, String message) {
            }
        });

    }

    private boolean phushRedTip;

    private void updateTip() {
        // adminIds is replaced only when the server sends a list. A null list keeps the previous
        // admins.
        if (forbidden.getAdminIds() != null) {
            adminIds.clear();
            adminIds.addAll(forbidden.getAdminIds());
            getAdminId();
        }
        isGpAdmin();
        showRighBtn();
        // The server's oid replaces the group owner both in memory and in GpDao. This happens
        // before the creator checks below, which compare against gp.getOid().
        if (forbidden.getOid() != null) {
            gp.setOid(forbidden.getOid());
            GpDao.updateGpOid(ViewHolderUtils.getDb(), gp.getGno(), forbidden.getOid());
        }
        // Swallows the exception when gp has no oid, leaving isAdmin unchanged. isAdmin is never
        // set back to false here, so once true it stays true.
        try {
            if (user != null && gp.getOid().equals(user.getUoid()))
                isAdmin = true;
        } catch (Exception e) {
        }

        // Tips are shown only when ban levels 1 and 2 are not in effect. Those levels use the seal
        // panel instead.
        if (!StringUtils.isEmpty(forbidden.getTips()) && forbidden.getBanLevel() != 1 && forbidden.getBanLevel() != 2) {
            String tips = forbidden.getTips();
            if (isAdmin) {
                phushRedTip = false;
                // For admins with yin-liu enabled, only the first tip line is kept and the yin-liu
                // tip is appended. Example: "a\nb" becomes "a\n" + yin-liu tip. "a\n" splits to
                // one element, because split drops trailing empty strings, so it becomes "a\n\n" +
                // yin-liu tip.
                if (tips.contains("\n") && forbidden.getYinLiuTips() != null && forbidden.getIsYinLiu() != null
                        && forbidden.getIsYinLiu().equals("Y")) {
                    String[] tipsArray = tips.split("\n");
                    phushRedTip = true;
                    if (tipsArray.length > 1) {
                        tips = tipsArray[0] + "\n" + forbidden.getYinLiuTips();
                    } else {
                        tips = forbidden.getTips() + "\n" + forbidden.getYinLiuTips();
                    }
                }
            }

            showPopwindow(tips);

        }
        String creatorOnly = forbidden.getCreatorOnly();
        String error = forbidden.getError();
        int banLevel = forbidden.getBanLevel();

        if (forbidden != null && "0".equals(error)) {
            boolean isCreator = user != null && !StringUtils.isEmpty(user.getUoid()) && gp != null && !StringUtils.isEmpty(gp.getOid())
                    && gp.getOid().equals(user.getUoid()) ? true : false;
            // Creator, admin, or the server's "show more template" flag always shows the bottom
            // bar. Otherwise it is hidden only when creatorOnly is "Y".
            if (isCreator || isAdmin || "Y".equals(forbidden.getIsShowMoreTemplate())) {
                ll_bt_sq.setVisibility(View.VISIBLE);
                showSqBottom = true;
            } else {
                if ("Y".equals(creatorOnly) && !isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                } else {
                    ll_bt_sq.setVisibility(View.VISIBLE);
                    showSqBottom = true;
                }

            }
        } else if ("-2".equals(error)) {
            if (banLevel == 0) {
                if (!isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                }
            } else if (1 == banLevel) {
                if (!isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                }
                tv_seal_title.setText(getString(R.string.lb_gag_title));
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                ll_group_seal.setVisibility(View.VISIBLE);
                // The seal's exit button is made INVISIBLE, not GONE, for the owner, so its layout
                // space is kept.
                if (gp != null && (LoginDao.getOpenId(ViewHolderUtils.getDb()) != null) && LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp.getOid())) {
                    ll_group_seal_out.setVisibility(View.INVISIBLE);
                } else {
                    ll_group_seal_out.setVisibility(View.VISIBLE);
                }
            } else if (2 == banLevel) {
                if (!isAdmin) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                }
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                ll_group_seal.setVisibility(View.VISIBLE);
                if (gp != null && (LoginDao.getOpenId(ViewHolderUtils.getDb()) != null) && LoginDao.getOpenId(ViewHolderUtils.getDb()).equals(gp.getOid())) {
                    ll_group_seal_out.setVisibility(View.INVISIBLE);
                } else {
                    ll_group_seal_out.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!isAdmin) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
            }
        }

        // Tab 1 overrides the decisions above and hides the bottom bar for every non-admin.
        if (selectTab == 1) {
            if (!isAdmin) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
            }
        }

        List<SyLR> gpsList = GpDao.getMyGpByOid(mApp.db, user.getUoid());
        // kfTips is only ever set to true here, never cleared. A user who owns no groups and is
        // not admin keeps it for the life of the activity.
        if ((gpsList == null || (gpsList != null && gpsList.size() == 0)) && !isAdmin) {
            kfTips = true;
        }

        // Copies the ban list before posting, so the Runnable deletes from a snapshot taken now.
        // Each non-empty uid has all its messages in this group removed locally.
        List<String> banList = new ArrayList<String>();
        if (forbidden.getBanUserIds() != null && forbidden.getBanUserIds().size() > 0) {
            banList.addAll(forbidden.getBanUserIds());
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (banList != null && banList.size() > 0) {
                    for (int i = 0; i < banList.size(); i++) {
                        String uid = banList.get(i);
                        if (!StringUtils.isEmpty(uid)) {
                            MsgDao.delAllSelfMsg(mApp.db, gno, uid);
                        }
                    }
                }
            }
        });


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, 4000);
        if (forbidden.getRnkPcs() != null) {
            tv_lt_cnt.setText(forbidden.getRnkPcs());
            tv_lt_cnt.setVisibility(View.VISIBLE);
            ll_mem.setVisibility(View.GONE);
        }

        if (forbidden.getIgsStr() != null) {
            GpDao.updateGpIgsStr(mApp.db, gp.getGno(), forbidden.getIgsStr());
            // igsStr is always stored once present, but the icon and top picture change only when
            // at least two non-empty URLs remain. "a,,b" gives icon "a". "a," keeps the old icon.
            if (forbidden.getIgsStr().contains(",")) {
                String[] urls = forbidden.getIgsStr().split(",");
                List<String> icoList = new ArrayList<String>();
                for (int i = 0; i < urls.length; i++) {
                    if (urls[i] != null && urls[i].length() > 0) {
                        icoList.add(urls[i]);
                    }
                }
                if (icoList.size() > 1) {
                    GpDao.updateGpIco(mApp.db, gp.getGno(), icoList.get(0));
                    gp.setIgsStr(forbidden.getIgsStr());
                    showTopPic();
                }
            }
        }

        gp.setPayMsgTps(forbidden.getPayMsgTps());
        // A server refresh wipes every local message of this group and moves minLts to now before
        // redisplaying. It then reports back through msgRefreshed.
        if ("Y".equals(forbidden.getRefreshMsg())) {
            MsgDao.delAllMsgByGno(ViewHolderUtils.getDb(), gno);
            minLts = System.currentTimeMillis();
            showData();
            msgRefreshed();
        }

        if (!StringUtils.isEmpty(forbidden.getAdminMsgsIcon())){
            ll_noti.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(forbidden.getAdminMsgsIcon(),iv_noti, ImageUtil.getImageOptionsInstance());
            // Group type "60" calls updateNotiY. Every other type hides v_noti.
            if("60".equals(gp.getGpTp())){
                updateNotiY();
            }
            else{
                v_noti.setVisibility(View.GONE);
            }
        }
    }



    public void msgRefreshed() {
        LoadChatDataUtils.msgRefreshed(mContext, gno, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                msgRefreshedCnt = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // Retries while the counter is at most 1 and increments after each failure, so a
                // failing call runs at most three times in all: counts 0 and 1 retry, count 2
                // stops. Success resets the counter to 0.
                if (msgRefreshedCnt <= 1) {
                    msgRefreshed();
                }
                msgRefreshedCnt++;
            }
        });
    }


}

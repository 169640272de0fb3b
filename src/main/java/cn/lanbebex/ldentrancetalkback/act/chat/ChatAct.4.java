package cn.lanbebex.ldentrancetalkback.act.chat;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dview.DViewUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts.RemoveMemListAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.share.MyChatAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.GroupReceiveService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.QrUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import com.amap.api.location.AMapLocationListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat screen. An anonymous session (token_type "anony") is sent to login before posting,
 * location, link, red packet, recording or the member list. The check is repeated in each case
 * that needs it.
 */
public class ChatAct extends BaseFragmentAct implements View.OnClickListener,
        SoftKeyboardUtil.OnSoftKeyboardChangeListener, AMapLocationListener, TextView.OnEditorActionListener {
    @BindView(R.id.ll_group_seal_back)
    LinearLayout ll_group_seal_back;
    @BindView(R.id.ll_group_seal_out)
    LinearLayout ll_group_seal_out;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.iv_noti)
    ImageView iv_noti;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_gp_cnt)
    TextView tv_gp_cnt;
    @BindView(R.id.tv_lt_cnt)
    TextView tv_lt_cnt;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_show_lock)
    public LinearLayout ll_show_lock;
    @BindView(R.id.rc_lock)
    public RecyclerView rc_lock;
    @BindView(R.id.ll_mem)
    LinearLayout ll_mem;
    @BindView(R.id.ll_follow)
    public LinearLayout ll_follow;
    @BindView(R.id.ll_gift)
    LinearLayout ll_gift;
    @BindView(R.id.rl_live_activity_view)
    RelativeLayout rl_live_activity_view;
    @BindView(R.id.iv_close_activity)
    ImageView iv_close_activity;
    @BindView(R.id.rv_activity)
    RoundAngleFImageView rv_activity;
    @BindView(R.id.rl_qr_view)
    RelativeLayout rl_qr_view;
    @BindView(R.id.ll_code)
    LinearLayout ll_code;
    @BindView(R.id.ll_contact)
    LinearLayout ll_contact;
    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;
    @BindView(R.id.ll_func_share)
    LinearLayout ll_func_share;
    @BindView(R.id.iv_func_qr)
    ImageView iv_func_qr;
    @BindView(R.id.ll_func_down)
    LinearLayout ll_func_down;
    @BindView(R.id.iv_close_qr)
    ImageView iv_close_qr;

    @BindView(R.id.ll_redp)
    LinearLayout ll_redp;
    @BindView(R.id.ll_tw)
    LinearLayout ll_tw;
    @BindView(R.id.ll_video)
    LinearLayout ll_video;
    @BindView(R.id.ll_record)
    LinearLayout ll_record;
    @BindView(R.id.tv_audio_id)
    TextView tv_audio_id;
    @BindView(R.id.iv_audio)
    ImageView iv_audio;
    @BindView(R.id.ll_text)
    LinearLayout ll_text;
    @BindView(R.id.ll_link)
    LinearLayout ll_link;
    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.rl_live_ad_view)
    RelativeLayout rl_live_ad;
    @BindView(R.id.iv_close_ad)
    ImageView iv_close_ad;

    @BindView(R.id.ll_qr_erea)
    LinearLayout ll_qr_erea;

    @BindView(R.id.fl_qr_head)
    FrameLayout fl_qr_head;

    @BindView(R.id.iv_qr_head)
    ImageView iv_qr_head;

    @BindView(R.id.tv_qc_title)
    TextView tv_qc_title;

    @BindView(R.id.iv_qc_code)
    ImageView iv_qc_code;

    /**
     * May be null. Callers test it before reading getRnkPcs().
     */
    public GroupForbidden forbidden;
    public SyLR gp;
    /**
     * "anony" marks an anonymous login. Null or any other value is treated as a signed-in user.
     */
    public String token_type = null;
    public List<String> adminIds = new ArrayList<>();
    /**
     * True only while the QR panel was opened through iv_func_qr. It picks the close animation and
     * is reset on every close.
     */
    private boolean showQr;
    private boolean isAdmin = false;

    /**
     * Set back to true when leaving through backAction.
     */
    public boolean stopPlayVoice = true;

    /**
     * Share and QR actions need both this and its getRelId() to be non-null. Otherwise they only
     * show a failure toast.
     */
    private GpFuncModel funcRel;


    /**
     * 返回按钮点击
     */
    private void backAction() {

        // Order on leaving: allow voice stop, clear this group's badge, mark the group read
        // through the service, refresh the group filter, log the click, then return to the main
        // screen.
        stopPlayVoice = true;

        //清除这个群的主界面通知数
        MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());
        //触发读取一次消息改变当前节点的状态

        Intent mIntent = new Intent(mContext, GroupReceiveService.class);
        // The service gets the group number plus read="read", so it handles this start as a read
        // for that group.
        mIntent.putExtra("gno", gp.getGno());
        mIntent.putExtra("read", "read");
        mContext.startService(mIntent);
        //给群组过滤框更新
        Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent2.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
        //保存用户点击动作
        Intent smsC = new Intent(mContext, ClickActionTraceService.class);
        smsC.putExtra("act", "GPB_OUT");
        smsC.putExtra("ext", gp.getGno());
        startService(smsC);
        Intent i = new Intent(mContext, MainAct.class);
        // CLEAR_TOP returns to an existing MainAct and drops the screens above it, instead of
        // stacking a new main screen over this chat.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_seal_back:
                finish();
                break;
            case R.id.ll_group_seal_out:
                // The draft is deleted before the exit request, so it is gone even if the exit
                // fails.
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
                    @Override
                    public void onSuccess(EntityData data) {
                        finish();
                    }

                    // On failure nothing happens and the chat stays open.
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }
                });
                break;
            case R.id.ll_commemnnt:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    //验证通过发表言
                    IntentUtils.enterActionView(mContext, ll_commemnnt);
                }
                break;
            case R.id.iv_noti:
                IntentUtils.enterNotice(mContext, gp, token_type, forbidden, adminIds);
                break;
            //社群人数
            case R.id.tv_gp_cnt:
                // A non-null ranking setting sends every member-count tap to enterLtHit, whatever
                // the login or admin state. Without it, only admins reach the member list and
                // others get a no-permission dialog.
                if (forbidden != null && forbidden.getRnkPcs() != null) {
                    IntentUtils.enterLtHit(mContext, gp.getGno());
                } else {
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        // 是匿名登录，提示先登录
                        IntentUtils.enterLogin(mContext);
                    } else {
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, RemoveMemListAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("addUserStatus", forbidden.getAddUserStatus());
                            if (isAdmin) {
                                intent.putExtra("isAntorOrAdmin", true);
                            }
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！", true, null, null);
                        }
                    }
                }
                break;
            // Same routing as tv_gp_cnt.
            case R.id.tv_lt_cnt:
                if (forbidden != null && forbidden.getRnkPcs() != null) {
                    IntentUtils.enterLtHit(mContext, gp.getGno());
                } else {
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        // 是匿名登录，提示先登录
                        IntentUtils.enterLogin(mContext);
                    } else {
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, RemoveMemListAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("addUserStatus", forbidden.getAddUserStatus());
                            if (isAdmin) {
                                intent.putExtra("isAntorOrAdmin", true);
                            }
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！", true, null, null);
                        }
                    }
                }
                break;
            //锁定
            case R.id.ll_show_lock:
                // Opening the lock list hides its own toggle, shows the title and collapses the
                // app bar.
                rc_lock.setVisibility(View.VISIBLE);
                ll_show_lock.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                expandAppBar(false);
                break;
            // Same routing as tv_gp_cnt.
            case R.id.ll_mem:
                if (forbidden != null && forbidden.getRnkPcs() != null) {
                    IntentUtils.enterLtHit(mContext, gp.getGno());
                } else {
                    if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                        // 是匿名登录，提示先登录
                        IntentUtils.enterLogin(mContext);
                    } else {
                        if (isAdmin) {
                            Intent intent = new Intent(mContext, RemoveMemListAct.class);
                            intent.putExtra("gp", gp);
                            intent.putExtra("addUserStatus", forbidden.getAddUserStatus());
                            if (isAdmin) {
                                intent.putExtra("isAntorOrAdmin", true);
                            }
                            startActivity(intent);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！", true, null, null);
                        }
                    }
                }
                break;
            case R.id.ll_gift:
                // The gift button is hidden while the activity panel is open and comes back when
                // the panel closes.
                ll_gift.setVisibility(View.GONE);
                rl_live_activity_view.setVisibility(View.VISIBLE);
                showWelfareTip(false);
                YoYo.with(Techniques.ZoomInDown).duration(800).repeat(0)
                        .playOn(findViewById(R.id.ll_activity_con));
                break;
            case R.id.iv_close_activity:
                YoYo.with(Techniques.ZoomOutUp).duration(800).repeat(0)
                        .playOn(findViewById(R.id.ll_activity_con));
                // The 950 ms delay lets the 800 ms zoom-out finish, with 150 ms to spare, before
                // the panel is hidden. A shorter delay would cut the animation off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_live_activity_view.setVisibility(View.GONE);
                        showWelfareTip(true);
                        ll_gift.setVisibility(View.VISIBLE);
                    }
                }, 950);
                break;
            // Tapping the backdrop closes the panel the same way as iv_close_activity.
            case R.id.rl_live_activity_view:
                YoYo.with(Techniques.ZoomOutUp).duration(800).repeat(0)
                        .playOn(findViewById(R.id.ll_activity_con));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_live_activity_view.setVisibility(View.GONE);
                        showWelfareTip(true);
                        ll_gift.setVisibility(View.VISIBLE);
                    }
                }, 950);
                break;
            case R.id.rv_activity:
                clickFuncAction();
                break;
            case R.id.ll_code:
                IntentUtils.enterLrCode(mContext, gp, token_type);
                break;
            case R.id.ll_contact:
                DViewUtils.showPmanagementView(mContext, gp.getGno());
                break;
            case R.id.ll_setting:
                IntentUtils.enterSetting(mContext, gp, token_type, forbidden);
                break;
            case R.id.ll_follow:
                // exitGp(true) runs only after the user confirms. The dialog is dismissed first.
                DialogUtils.showConfirmDialog(mContext, getString(R.string.lb_delgroup_tips), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        exitGp(true);
                    }
                }, null);
                break;
            case R.id.ll_func_share:
                if (funcRel != null && funcRel.getRelId() != null) {
                    Intent intent = new Intent(mContext, MyChatAct.class);
                    intent.putExtra("TYPE_SHARE", "TYPE_GP_FUNC_ACTIVITY");
                    intent.putExtra("relId", funcRel.getRelId());
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.show(mContext, "分享失败");
                }
                break;
            case R.id.iv_func_qr:
                //share pic
                if (funcRel != null && funcRel.getRelId() != null) {
                    // The activity panel is swapped for the QR panel, and the gift button is shown
                    // again because the activity panel is now closed.
                    rl_live_activity_view.setVisibility(View.GONE);
                    showWelfareTip(true);
                    rl_qr_view.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInDown).duration(350).repeat(0)
                            .playOn(findViewById(R.id.ll_qr_con));
                    // Title and head image are shown only when the function supplies them. If it
                    // does not, they keep their earlier state.
                    if (funcRel.getFuncNm() != null) {
                        tv_qc_title.setVisibility(View.VISIBLE);
                        tv_qc_title.setText(funcRel.getFuncNm());
                    }

                    if (funcRel.getShareImg() != null) {
                        fl_qr_head.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(funcRel.getShareImg(),
                                iv_qr_head, ImageUtil.getWhiteOptionsInstance());
                    }
                    Bitmap bmp = null;
                    // The query holds funcId, template, group number and openId. The values are
                    // appended as they are, without URL encoding.
                    String url = "http://www.qrhost.example/god/miniProgramme/func?" +
                            "funcId=" + funcRel.getFuncId() +
                            "&tmp=" + funcRel.getFuncTemplate() +
                            "&gno=" + gp.getGno() +
                            "&oid=" + LoginDao.getOpenId(ViewHolderUtils.getDb());
                    bmp = BitmapUtil.createQRCodeByString(url);
                    // If no bitmap comes back, the code view keeps whatever it showed before.
                    if (bmp != null) {
                        iv_qc_code.setDrawingCacheEnabled(true);
                        iv_qc_code.buildDrawingCache();
                        iv_qc_code.setImageBitmap(bmp);
                    }
                    ll_gift.setVisibility(View.VISIBLE);
                    // Marks the QR-from-function path so that closing uses ZoomOutUp.
                    showQr = true;
                } else {
                    ToastUtil.show(mContext, "生成二维码失败");
                }
                break;
            case R.id.ll_func_down:
                // Saves the whole ll_qr_erea area, so the title, head image and code end up in one
                // picture.
                QrUtils.saveQc(mContext, ll_qr_erea);
                break;
            case R.id.iv_close_qr:
                // Opened from the function panel: zoom out upward. Otherwise: zoom out downward.
                // Both hide the panel after 950 ms, once the 800 ms animation is done.
                if (showQr) {
                    YoYo.with(Techniques.ZoomOutUp).duration(800).repeat(0)
                            .playOn(findViewById(R.id.ll_qr_con));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_qr_view.setVisibility(View.GONE);
                        }
                    }, 950);
                } else {
                    YoYo.with(Techniques.ZoomOutDown).duration(800).repeat(0)
                            .playOn(findViewById(R.id.ll_qr_con));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_qr_view.setVisibility(View.GONE);
                        }
                    }, 950);
                }
                showQr = false;
                break;

            case R.id.ll_redp:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    //发红包
                    createRedp();
                }
                break;
            case R.id.ll_location:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    //发送位置
                    IntentUtils.enterCreateLocation(mContext, token_type, gp);
                }
                break;

            case R.id.ll_link:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    // The link editor opens only when initLocation("SEND_LINK") returns true. On
                    // false, nothing more happens here.
                    if (initLocation("SEND_LINK")) {
                        IntentUtils.enterCreateNews(mContext, token_type, gp);
                    }
                }
                break;
            case R.id.ll_tw:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                    break;
                }
                // Without storage read permission, API 23 and later request it at runtime with
                // request code 2, and the result handler must use the same code. Earlier versions
                // cannot prompt, so a dialog points to settings. Either way this tap ends here,
                // and the user has to tap again after granting.
                if (!MyAlbumAct.checkReadPermissions(mContext)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        toPermissionSettingDialog(mContext, mContext.getString(R.string.lb_permission_read_external_storage));
                    }
                    break;
                }
                Intent intent1 = new Intent(mContext, NewCreateTwAct.class);
                // The same editor serves ll_video. Only fromTp differs ("P" here, "V" there), and
                // fromWhere is "C" for both.
                intent1.putExtra("fromTp", "P");
                intent1.putExtra("fromWhere", "C");
                intent1.putExtra("gp", gp);
                startActivity(intent1);
                break;
            case R.id.ll_video:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                    break;
                }
                // Same permission gate and request code 2 as ll_tw.
                if (!MyAlbumAct.checkReadPermissions(mContext)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        toPermissionSettingDialog(mContext, mContext.getString(R.string.lb_permission_read_external_storage));
                    }
                    break;
                }
                Intent intent2 = new Intent(mContext, NewCreateTwAct.class);
                intent2.putExtra("fromTp", "V");
                intent2.putExtra("fromWhere", "C");
                intent2.putExtra("gp", gp);
                startActivity(intent2);
                break;
            // Both send buttons share sendTextMsg.
            case R.id.tv_send_text:
                sendTextMsg();
                break;
            case R.id.tv_send:
                sendTextMsg();
                break;
            case R.id.ll_record:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    // 是匿名登录，提示先登录
                    IntentUtils.enterLogin(mContext);
                } else {
                    // The keyboard is hidden in both directions so it does not cover the record
                    // view.
                    hideSoftInput();
                    // The visibility of tv_audio_id is the mode state. The icon shows the mode the
                    // next tap switches to: record icon in text mode, keyboard icon in record
                    // mode.
                    if (tv_audio_id.getVisibility() == View.VISIBLE) {
                        hideAudioRecordView();
                        iv_audio.setImageResource(R.drawable.icon_d_record);
                    } else {
                        showAudioRecordView();
                        iv_audio.setImageResource(R.drawable.icon_d_keyb);
                    }
                }
                break;
            // Tapping the ad backdrop or its close icon both just hide the ad.
            case R.id.rl_live_ad_view:
                rl_live_ad.setVisibility(View.GONE);
                break;
            case R.id.iv_close_ad:
                rl_live_ad.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Record mode and text input are never shown together. Each of these two methods shows one and
     * hides the other.
     */
    private void showAudioRecordView() {
        tv_audio_id.setVisibility(View.VISIBLE);
        ll_text.setVisibility(View.GONE);
    }

    private void hideAudioRecordView() {
        tv_audio_id.setVisibility(View.GONE);
        ll_text.setVisibility(View.VISIBLE);
    }



}

package cn.lanbebex.ldentrancetalkback.act.chat;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dview.DViewUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.ad.GpFuncModel;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import com.amap.api.location.AMapLocationListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.SliderLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAct extends BaseFragmentAct implements View.OnClickListener, SoftKeyboardUtil.OnSoftKeyboardChangeListener
        , AMapLocationListener, TextView.OnEditorActionListener {
    public SyLR gp;
    public GroupForbidden forbidden;
    public LoginUser user;
    public String gno;
    /**
     * Set from the last load-ad broadcast and used to fetch open-door ad data.
     */
    public String openDoorMsgId;
    public List<String> adminIds = new ArrayList<>();
    public List<GMsg> msgs = new ArrayList<>();
    /**
     * Holds the lts of the oldest loaded message and starts at the current time.
     */
    private long minLts = System.currentTimeMillis();
    private boolean scrollByUsr;

    private boolean isAdmin = false;
    private boolean isPressRecorder = false;
    /**
     * recorder end
     */
    private boolean isActiveRecorder = false;
    private boolean atPeopleBack = false;
    private boolean showSqBottom = false;

    private int selectTab = 0;
    private String onlyBt;

    private GpChatAdapter chatAdapter;
    public LinearLayoutManager mLayoutManager;
    private AudioCountDown audioCountDown;

    @BindView(R.id.lv_group)
    public RecyclerView listView;
    @BindView(R.id.et_content_b)
    EditText et_content_b;

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.ll_mem)
    LinearLayout ll_mem;
    @BindView(R.id.v_noti_left)
    View v_noti_left;
    @BindView(R.id.tv_lt_cnt)
    TextView tv_lt_cnt;
    @BindView(R.id.tv_gp_nm)
    TextView tv_gp_nm;
    @BindView(R.id.tv_qc_title)
    TextView tv_qc_title;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;
    @BindView(R.id.tv_audio_id)
    TextView tv_audio_id;
    @BindView(R.id.fl_qr_head)
    FrameLayout fl_qr_head;

    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.iv_top_slider)
    SliderLayout iv_top_slider;
    @BindView(R.id.rl_qr_view)
    RelativeLayout rl_qr_view;
    @BindView(R.id.iv_qc_code)
    ImageView iv_qc_code;
    @BindView(R.id.ll_bt_sq)
    LinearLayout ll_bt_sq;

    private Contact contact;
    private String atOid;
    private boolean phushRedTip;

    /**
     * One receiver handles every action for this screen. Actions built from gp.getGno() match only
     * the open group.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME".equals(intent.getAction())) {
                String gno = intent.getStringExtra("gno");
                String nm = intent.getStringExtra("nm");

                // Renames only when the broadcast names this group.
                if(gp != null && !StringUtils.isEmpty(gp.getGno()) && gp.getGno().equals(gno)) {
                    gp.setNm(nm);
                    tv_gp_nm.setText(nm);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY".equals(intent.getAction())){
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // getNetworkType above 0 is treated as connected. After 5 seconds the audio send
                // service restarts for this group so queued voice messages go out.
                if (NetUtils.getNetworkType(mContext) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, GroupMsgSendAudioService.class);
                            intent.putExtra("gno", gp.getGno());
                            mContext.startService(intent);
                        }
                    }, 5 * 1000);
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno()).equals(intent.getAction())) {
                // The same dismiss action is re-sent as a global broadcast before this screen
                // closes.
                Intent dismissIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno());
                mContext.sendBroadcast(dismissIntent);
                ToastUtil.show(mContext, getString(R.string.lb_no_gp_men));
                finish();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY".equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG".equals(intent.getAction())) {
                PushContent pushContent = PushContent.fromJson(intent.getStringExtra("msg"));
                if (pushContent != null && !StringUtils.isEmpty(pushContent.getContent()) && gp.getGno().equals(pushContent.getContent())) {
                    DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                    LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData listResult) {
                            ChatAct.this.finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {

                        }
                    });
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG".equals(intent.getAction())) {
                PushContent pushContent = PushContent.fromJson(intent.getStringExtra("msg"));

                String bd = null;
                String gno = null;
                // The gno field may hold "group##text". The text after "##" replaces the built-in
                // popup wording. Input such as "123##" splits into a single part, leaving gno
                // null, so the push is ignored.
                if (pushContent.getGno() != null) {
                    if (pushContent.getGno().indexOf("##") > -1) {
                        String strs[] = pushContent.getGno().split("##");
                        if (strs != null && strs.length > 1) {
                            gno = strs[0];
                            bd = strs[1];

                        }
                    } else {
                        gno = pushContent.getGno();
                    }
                }

                if (pushContent != null && !StringUtils.isEmpty(pushContent.getContent()) && !StringUtils.isEmpty(pushContent.getGno()) && gno != null
                        && gno.equals(ChatAct.this.gno)) {
                    forbidden.setCreatorOnly(pushContent.getContent());

                    // Content codes: "A" opens chat to everyone, "Y" lets only admins speak, and
                    // "N" turns on content isolation. Each shows its own fallback popup text when
                    // no text came with the push.
                    if ("A".equals(pushContent.getContent())) {
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(bd)) {
                            showPopwindow(bd);
                        } else {
                            showPopwindow("聊天内容全开放");
                        }
                        // The bottom bar is toggled only while tab 0 is selected. showSqBottom
                        // mirrors its visibility.
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.VISIBLE);
                            showSqBottom = true;
                        }
                    } else if ("Y".equals(pushContent.getContent())) {
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(bd)) {
                            showPopwindow(bd);
                        } else {
                            showPopwindow("禁止普通群友发言");
                        }
                        // Under "Y" the bottom bar is hidden only for non-admins on tab 0. Admins
                        // keep it.
                        if (selectTab == 0 && !isAdmin) {
                            ll_bt_sq.setVisibility(View.GONE);
                            showSqBottom = false;
                        }
                    } else if ("N".equals(pushContent.getContent())) {
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(bd)) {
                            showPopwindow(bd);
                        } else {
                            showPopwindow("内容智能隔离");
                        }
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.VISIBLE);
                            showSqBottom = true;
                        }
                    }
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST".equals(intent.getAction())) {
                String addUserSt = intent.getStringExtra("addUserStatus");
                // Both the forbidden settings and the new status must be present before the status
                // is copied.
                if (forbidden != null && addUserSt != null) {
                    forbidden.setAddUserStatus(addUserSt);
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADMINS_ST".equals(intent.getAction())) {
                // The admin list is replaced in place so other holders of the list see the change.
                // isAdmin is then recomputed from the new list.
                ArrayList<String> adminIds = (ArrayList<String>) intent.getSerializableExtra("adminIds");
                if (adminIds != null) {
                    ChatAct.this.adminIds.clear();
                    ChatAct.this.adminIds.addAll(adminIds);
                    isAdmin = LoadChatDataUtils.isAdminHandler(gp, ChatAct.this.adminIds, user);
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
                // A missing pms extra defaults to 0.
                int type = intent.getIntExtra("pms", 0);
                PermissionUtils.showPermissionMsg(mContext, type);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                // cnt must be a decimal integer, or parseInt throws. Counts above 9999 are shown
                // as "9999+".
                if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
                    if (!StringUtils.isEmpty(head)) {
                        if (ll_commemnnt != null) {
                            ll_commemnnt.setVisibility(View.VISIBLE);
                        }
                        if (Integer.parseInt(cnt) > 9999) {
                            tv_comment_msg.setText("9999+" + "条新消息");
                        } else {
                            tv_comment_msg.setText(cnt + "条新消息");
                        }
                        ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                    }
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno()).equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH".equals(intent.getAction())) {
                if (getWindow() != null) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                String amrUri = intent.getStringExtra("amrUri");
                int amrTime = intent.getIntExtra("amrTime", 0);
                String cancel = intent.getStringExtra("cancel");

                String gno = intent.getStringExtra("gno");
                // A missing gno is not filtered out. Only a gno naming another group ends handling
                // here.
                if (gno != null) {
                    if (!gno.equals(gp.getGno())) {
                        return;
                    }
                }
                // Recordings of one second or less are never saved or sent. A cancel flag of "Y"
                // picks the cancel message instead of the too-short message.
                if (amrTime <= 1) {
                    if ("Y".equals(cancel)) {
                        ToastUtil.show(mContext, getString(R.string.lb_audio_cancel));
                    } else {
                        ToastUtil.show(mContext, getString(R.string.lb_short_time));
                    }
                } else {
                    // The temp message is stored before the send service starts, because the
                    // service is handed only the group number. The two broadcasts refresh this
                    // chat and the group's last-message summary.
                    GMsg gmsg = GetMsgUtils.createAudioMsg(amrUri, amrTime, gp);
                    MsgDao.saveTempGmsg(mApp.db, gmsg);
                    FollowUtils.updateGpLastMsg(context, gp.getGno());
                    Intent intents = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENDING_AUDIO");
                    intents.putExtra("msg", gmsg);
                    mContext.sendBroadcast(intents);
                    Intent refreshIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                    Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                    Intent sendIntent = new Intent(mContext, GroupMsgSendAudioService.class);
                    sendIntent.putExtra("gno", gmsg.getGno());
                    mContext.startService(sendIntent);
                }

                if (isPressRecorder) {
                    // An amrTime of exactly 60 means the recording hit its 60-second cap while the
                    // button is still held. A new segment is started at once so the user can keep
                    // talking.
                    if (amrTime == 60) {
                        isActiveRecorder = true;
                        if (getWindow() != null) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        tv_audio_id.setText(getString(R.string.lb_move_end));
                        tv_audio_id.setBackgroundResource(R.drawable.btn_record_audio_selector_active);
                        didRecorderProgressing();
                        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                        Intent intent3 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }
                        // The timer is 60000 ms with one tick every 1000 ms, matching the
                        // 60-second cap. Any earlier timer is cancelled first so two timers never
                        // update the same label.
                        audioCountDown = new AudioCountDown(60000, 1000);
                        audioCountDown.start();
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW".equals(intent.getAction())) {
                hideSoftInput();
                hideAudioRecordView();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION".equals(intent.getAction())) {
                int recordState = PermissionUtils.getRecordState();
                // When getRecordState reports -2, only the audio permission is handled and storage
                // is not checked in the same pass. Request codes 8 and 2 tell the two requests
                // apart in the permission result callback.
                if (recordState == -2) {
                    if (!PermissionUtils.hasCanRecordAudio(context)){
                        // Below Android M there are no runtime permission prompts, so the user is
                        // sent to a settings dialog instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = { Manifest.permission.RECORD_AUDIO };
                            requestPermissions(permissions, 8);
                        } else {
                            toPermissionSettingDialog(context, context.getString(R.string.lb_permission_record_audio));
                        }
                    }
                    return;
                }

                if (!MyAlbumAct.checkReadPermissions(context)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                        requestPermissions(permissions, 2);
                    } else {
                        toPermissionSettingDialog(context, context.getString(R.string.lb_permission_read_external_storage));
                    }
                    return;
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno()).equals(intent.getAction())) {
                // A long-press mention arrives as "name##oid". The name goes into the text and the
                // oid into atOid, and contact is cleared because no member object came with it.
                String name = (String) intent.getSerializableExtra("nm");
                if (name.indexOf("##") > -1) {
                    String strs[] = name.split("##");
                    if (strs.length > 1) {
                        contact = null;
                        name = strs[0];
                        atOid = strs[1];
                    }
                }

                // The mention is appended after the existing trimmed text with a trailing space,
                // so the next word stays separate.
                String str = et_content_b.getText().toString().trim();
                if (!StringUtils.isEmpty(str)) {
                    et_content_b.setText(str + "@" + name + " ");
                } else {
                    et_content_b.setText("@" + name + " ");
                }

                popupSoftKeyBoard();
                // The 300 ms delay lets the keyboard open before the list is asked to scroll to
                // the bottom.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DI_SELECT_TO_BOTTOM");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }, 300);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER".equals(intent.getAction())) {
                contact = (Contact) intent.getSerializableExtra("contact");
                atOid = contact.getOid();
                if (contact != null) {
                    atPeopleBack = true;
                    popupSoftKeyBoard();

                    String str = et_content_b.getText().toString().trim();
                    if (!StringUtils.isEmpty(str)) {
                        et_content_b.setText(str + contact.getNm() + " ");
                    } else {
                        et_content_b.setText(contact.getNm() + " ");
                    }
                }

                // After a member is picked, the first delete key clears the whole input and
                // removes this listener. It returns false so the key event is still processed
                // normally.
                et_content_b.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            et_content_b.getText().clear();
                            et_content_b.setOnKeyListener(null);
                        }

                        return false;
                    }
                });
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DIS_SCROLL".equals(intent.getAction())) {
                appbar.setExpanded(false, true);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC".equals(intent.getAction())) {
                GpInfo gpInfo = (GpInfo) intent.getSerializableExtra("gpInfo");
                if (gpInfo != null && gpInfo.getIgs() != null) {
                    if (gp.getGno().equals(gpInfo.getGno())) {
                        List<String> igs = gpInfo.getIgs();
                        // The first image always goes into the static header. When more than one
                        // image is present, the slider takes over and the static image is hidden.
                        // With a single image the slider's auto cycle is stopped.
                        ImageLoader.getInstance().displayImage(igs.get(0), iv_top, ImageUtil.getImageOptionsInstance());

                        if (igs.size() > 1) {
                            iv_top_slider.setVisibility(View.VISIBLE);
                            iv_top.setVisibility(View.GONE);
                            createTopAniImage(igs);
                        } else {
                            iv_top_slider.setVisibility(View.GONE);
                            iv_top.setVisibility(View.VISIBLE);
                            iv_top_slider.stopAutoCycle();
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LT_CNT".equals(intent.getAction())) {
                String content = (String) intent.getSerializableExtra("content");
                Map map = DataGson.getInstance().fromJson(content, Map.class);
                if (map.get("gno") != null) {
                    // The map comes from JSON, so values are compared and cast as strings. A rank
                    // text hides the member strip and shows the count label instead.
                    if (gp.getGno().equals(map.get("gno"))) {
                        if (map.get("rnkPcs") != null) {
                            tv_lt_cnt.setText((CharSequence) map.get("rnkPcs"));
                            tv_lt_cnt.setVisibility(View.VISIBLE);
                            ll_mem.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER".equals(intent.getAction())) {
                DialogUtils.showConfirmDialog(mContext, "你没有权限分享到微信，请联系平台申请开通。", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.myDialog.dismiss();
                        LoadChatDataUtils.getVgno(mContext, new ActionCallbackListener<SyLR>() {
                            @Override
                            public void onSuccess(SyLR entity) {
                                LoadChatDataUtils.enterRoom(mContext, entity.getGno(), null);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {

                            }
                        });
                    }
                }, null, "申请开通");
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHOW_TW_QR".equals(intent.getAction())) {
                String mid = (String) intent.getSerializableExtra("mid");
                tv_qc_title.setVisibility(View.GONE);
                fl_qr_head.setVisibility(View.GONE);
                // Title and header are hidden at once. The QR panel appears after 500 ms and
                // slides in over 350 ms. The code embeds the message id and the stored open id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_qr_view.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInDown).duration(350).repeat(0).playOn(findViewById(R.id.ll_qr_con));
                        Bitmap qrCode = BitmapUtil.createQRCodeByString("http://www.app.example/god/miniProgramme/tw?sid=" + mid + "&openId=" + LoginDao.getOpenId(ViewHolderUtils.getDb()));
                        if (qrCode != null) {
                            iv_qc_code.setDrawingCacheEnabled(true);
                            iv_qc_code.buildDrawingCache();
                            iv_qc_code.setImageBitmap(qrCode);
                        }
                    }
                }, 500);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT".equals(intent.getAction())) {
                GpFuncModel funcMmodel = (GpFuncModel) intent.getSerializableExtra("funcRel");
                shareMsgsActivityToMinProgram(funcMmodel);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT".equals(intent.getAction())) {
                showLockView();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_LOAD_AD_DATA".equals(intent.getAction())) {
                // Ad data is fetched only when a message id came with the broadcast.
                openDoorMsgId =  intent.getStringExtra("msgId");
                if (!StringUtils.isEmpty(openDoorMsgId)) {
                    getOpenDoorAdData(openDoorMsgId);
                }
            }  else {
                if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())
                        || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                    if (getWindow() != null) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    String gmid = intent.getStringExtra("gmid");
                    if (gmid != null) {
                        // Only the first message with a matching gmid is marked playing, and only
                        // its row is redrawn.
                        if (msgs != null && msgs.size() > 0) {
                            for (int i=0; i < msgs.size(); i++) {
                                GMsg temp = msgs.get(i);
                                if (gmid.equals(temp.getGmid())) {
                                    temp.setIsPlay(1);
                                    chatAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())
                        || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    String gmid = intent.getStringExtra("gmid");
                    String beStop = intent.getStringExtra("beStop");
                    if (gmid != null) {
                        if (msgs != null && msgs.size() > 0) {
                            // isBreak records that this playback ended because it was stopped, and
                            // the flag is reset to "N" so the next natural finish can chain again.
                            // While isBreak is true, the following audio message is not
                            // auto-played.
                            boolean isBreak = false;
                            int index = -1;
                            for (int i=0; i < msgs.size(); i++) {
                                GMsg temp = msgs.get(i);
                                if (gmid.equals(temp.getGmid())) {
                                    if (temp != null && "Y".equals(temp.getPlayAudioBeStop())) {
                                        isBreak = true;
                                        temp.setPlayAudioBeStop("N");
                                    }

                                    // The finished message is saved as played before its row
                                    // refreshes. The auto-play check further down reads the same
                                    // table, so played items are skipped there.
                                    DoneAudioDao.saveRecorder(mApp.db, (temp.getGmid()));
                                    temp.setIsPlay(0);
                                    chatAdapter.notifyItemChanged(i);
                                    index = i;
                                    break;
                                }
                            }

                            // Auto-play chains to the next row only when it is an audio message
                            // (tp "190") that has never been played, was sent after the current
                            // login and was not reached by a user stop. The next row is marked
                            // played before the play broadcast, so it cannot start twice.
                            if (index > 0) {
                                if (msgs.size() > (index +1) && !isBreak && !"Y".equals(beStop)) {
                                    GMsg msgs1 = msgs.get(index +1);
                                    if (msgs1 != null && "190".equals(msgs1.getTp())) {
                                        AudioMsg msg = AudioMsg.fromJson(msgs1.getMsg());
                                        long read = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), msgs1.getGmid());
                                        long timeStamp = LoginDao.getLoginInfo(ViewHolderUtils.getDb()).getLoginTimeStamp();
                                        if (timeStamp > 0 && msgs1.getLts() > timeStamp) {
                                            if (msg != null && read == 0 && DateUtil.getSysTimeSecond() > timeStamp) {
                                                DoneAudioDao.saveRecorder(mApp.db, (msgs1.getGmid()));
                                                Intent playIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
                                                playIntent.putExtra("amrUri", msg.getAudio());
                                                playIntent.putExtra("gmid", msgs1.getGmid());
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(playIntent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())) {
                    // minLts is parked at Long.MAX_VALUE during the reload. If no message comes
                    // back it stays there; otherwise it becomes the lts of the oldest (first)
                    // loaded message.
                    minLts = Long.MAX_VALUE;
                    msgs.clear();
                    List<GMsg> newData = getPageData();
                    msgs.addAll(newData);
                    removeRepeateData();
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                    }

                    // isDelMsg is a one-shot flag. After a deletion the reload keeps the current
                    // scroll position and clears the flag, so the next reload scrolls to the
                    // newest message again.
                    if (!ValUtils.isDelMsg) {
                        try {
                            // On an empty list this asks for position -1. Any exception is
                            // swallowed so a refresh never crashes the screen.
                            mLayoutManager.scrollToPosition(msgs.size() - 1);
                        } catch (Exception e) {
                        }
                    } else {
                        ValUtils.isDelMsg = false;
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX".equals(intent.getAction())) {
                    DoorModel doorModel = (DoorModel) intent.getSerializableExtra("DoorModel");
                    onlyBt = intent.getStringExtra("onlyBt");
                    openBlueTool(doorModel);
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT".equals(intent.getAction())) {
                    DViewUtils.showPmanagementView(mContext, gp.getGno());
                } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                    String gmid = intent.getStringExtra("gmid");
                    if (gmid != null) {
                        // The loop breaks right after removing, so the index shift from remove(i)
                        // never affects later iterations.
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg temp = msgs.get(i);
                            try {
                                if (gmid.equals(temp.getGmid())) {
                                    msgs.remove(i);
                                    chatAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET".equals(intent.getAction())) {
                    // A full reload happens on this signal only when nothing is loaded yet.
                    if (msgs == null || (msgs != null && msgs.size() == 0)) {
                        showData();
                    }
                } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                    String gmid = intent.getStringExtra("gmid");
                    if (gmid != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg temp = msgs.get(i);
                            try {
                                if (gmid.equals(temp.getGmid())) {
                                    chatAdapter.notifyItemChanged(i);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW".equals(intent.getAction())) {
                    String gmid = intent.getStringExtra("gmid");
                    String myReward = intent.getStringExtra("myReward");
                    if (gmid != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            GMsg temp = msgs.get(i);
                            try {
                                if (gmid.equals(temp.getGmid())) {
                                    TripShare msg = TripShare.fromJson(temp.getMsg());
                                    msg.setMyReward(myReward);
                                    temp.setMsg(TripShare.toJson(msg));
                                    chatAdapter.notifyItemChanged(i);

                                    temp.setMsg(TripShare.toJson(msg));
                                    MsgDao.saveGmsg(ViewHolderUtils.getDb(), temp);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD".equals(intent.getAction())) {
                    GMsg gMsg = (GMsg) intent.getSerializableExtra("gMsg");
                    LinkUtils.openWeb(mContext, mApp, gMsg);
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG".equals(intent.getAction())) {
                    getNewDataFromNet();
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY".equals(intent.getAction())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNewDataFromNet();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Recomputes stacking after every layout pass, since message count and keyboard changes alter
     * the list height.
     */
    private class MyLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Stacking from the end is on only when the content is taller than the list. Short
            // conversations stay anchored at the top.
            int measuredHeight = listView.computeVerticalScrollRange();
            int height = listView.getHeight();
            int isScreen = measuredHeight > height ? 1 : 0;
            ((LinearLayoutManager) listView.getLayoutManager()).setStackFromEnd(isScreen == 1);
        }
    }

    private class ListViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hideSoftInput();
            // Returning false lets the touch still reach the list, so scrolling works while the
            // keyboard closes.
            return false;
        }
    }

    private boolean loadingMoreData;
    private int firstVisibleItem, lastVisibleItem = 0;
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Scrolling stops at the top with more than two messages loaded, so an older page
                // is requested. loadingMoreData blocks a second request while it is true.
                boolean isRIV = (msgs.size() > 2 && firstVisibleItem == 0);
                if (isRIV &&
                        !loadingMoreData) {
                    loadingMoreData = true;
                    getNetPageData();
                }
            }

            // Any user drag sets scrollByUsr and shows the left notice view.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollByUsr = true;
                v_noti_left.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * Drives the recording-time label while the record button is held. Ticks are ignored once it
     * is released.
     */
    private class AudioCountDown extends CountDownTimer {
        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        /**
         * Callback method, called on completion.
         */
        @Override
        public void onFinish() {
        }

        /**
         * Callback method, called at every defined countDownInterval.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (isPressRecorder) {
                // seconds counts up from the time left. For example, 55000 ms left gives 60 - 55 =
                // 5, shown as "00:05", and 47000 ms left gives 13, shown as "00:13". Integer
                // division drops the sub-second part.
                long seconds = 60 - (millisUntilFinished / 1000);

                // Single-digit values get a leading zero so the label is always two digits after
                // "00:".
                if (seconds < 10) {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:" + "0" + seconds);
                } else {
                    ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText("00:" + seconds);
                }
            }
        }
    }
}

package cn.lanbebex.ldentrancetalkback.act.chat;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.GpStatementDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.GpStatementModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.DraftMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualLRService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualProService;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.utils.SharedPreferencesHelper;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;
import com.amap.api.location.AMapLocationListener;
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;
import org.xutils.x;

public class ChatAct extends BaseFragmentAct implements
        View.OnClickListener,
        SoftKeyboardUtil.OnSoftKeyboardChangeListener,
        AMapLocationListener,
        TextView.OnEditorActionListener {

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_left)
    ImageView iv_left;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_noti)
    ImageView iv_noti;

    @BindView(R.id.tv_gp_cnt)
    TextView tv_gp_cnt;
    @BindView(R.id.tv_lt_cnt)
    TextView tv_lt_cnt;

    @BindView(R.id.lv_group)
    public RecyclerView listView;

    @BindView(R.id.tv_audio_id)
    TextView tv_audio_id;

    @BindView(R.id.et_content_b)
    //发布内容
            EditText et_content_b;

    @BindView(R.id.tv_send)
    TextView tv_send;

    @BindView(R.id.ll_follow)
    public LinearLayout ll_follow;

    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;

    @BindView(R.id.ll_show_lock)
    public LinearLayout ll_show_lock;

    @BindView(R.id.ll_code)
    LinearLayout ll_code;
    @BindView(R.id.ll_contact)
    LinearLayout ll_contact;


    @BindView(R.id.rl_live_ad_view)
    RelativeLayout rl_live_ad;
    @BindView(R.id.iv_close_ad)
    ImageView iv_close_ad;

    @BindView(R.id.rl_live_activity_view)
    RelativeLayout rl_live_activity_view;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.ll_record)
    LinearLayout ll_record;
    @BindView(R.id.ll_redp)
    LinearLayout ll_redp;
    @BindView(R.id.ll_group_seal_back)
    LinearLayout ll_group_seal_back;

    @BindView(R.id.ll_group_seal_out)
    LinearLayout ll_group_seal_out;

    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.ll_video)
    LinearLayout ll_video;
    @BindView(R.id.ll_link)
    LinearLayout ll_link;
    @BindView(R.id.ll_tw)
    LinearLayout ll_tw;

    @BindView(R.id.ll_mem)
    LinearLayout ll_mem;


    //QR_CODE
    @BindView(R.id.rl_qr_view)
    RelativeLayout rl_qr_view;
    @BindView(R.id.iv_close_qr)
    ImageView iv_close_qr;

    //FUNC LIVE ACTIVITY

    @BindView(R.id.iv_close_activity)
    ImageView iv_close_activity;
    @BindView(R.id.ll_gift)
    LinearLayout ll_gift;

    @BindView(R.id.rv_activity)
    RoundAngleFImageView rv_activity;

    @BindView(R.id.ll_func_down)
    LinearLayout ll_func_down;
    @BindView(R.id.ll_func_share)
    LinearLayout ll_func_share;
    @BindView(R.id.iv_func_qr)
    ImageView iv_func_qr;
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;


    @BindView(R.id.iv_top_slider)
    SliderLayout iv_top_slider;


    public String token_type = null;

    public LoginUser user;

    public SyLR gp;
    public GroupForbidden forbidden;
    public List<String> adminIds = new ArrayList<String>();
    public List<GMsg> msgs = new ArrayList<GMsg>(); //聊天数据
    private GpChatAdapter chatAdapter;
    private AppBarLayout.LayoutParams mAppBarParams;

    public String gno;//备份群号

    private String atOid;

    private AudioCountDown audioCountDown = null;
    public MyReceive myReceive;
    public LinearLayoutManager mLayoutManager;
    private PopupWindow window;

    @Override
    public void onBackPressed() {
        // Overlays close one per back press: the activity panel first, then the QR panel, and only
        // when neither is showing does the screen finish. Closing the activity panel also brings
        // back the welfare tip and the gift entry.
        if (rl_live_activity_view.getVisibility() == View.VISIBLE) {
            rl_live_activity_view.setVisibility(View.GONE);
            showWelfareTip(true);
            ll_gift.setVisibility(View.VISIBLE);

        } else if (rl_qr_view.getVisibility() == View.VISIBLE) {
            rl_qr_view.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered at the end of bindData, so it may still be null here if that
        // method returned early.
        if (myReceive != null) {
            LocalBroadcastManager.getInstance(ChatAct.this).unregisterReceiver(myReceive);
        }


        // The focus listener is removed here, before teardown, so a late focus change cannot run
        // it.
        et_content_b.setOnFocusChangeListener(null);
        // The countdown is cancelled and cleared so it cannot fire after the screen is gone.
        if (audioCountDown != null) {
            audioCountDown.cancel();
            audioCountDown = null;
        }
        if (iv_top_slider != null) {
            iv_top_slider.stopAutoCycle();
        }

        // The Bluetooth cleanup is wrapped in a try block so that an exception here cannot skip
        // super.onDestroy().
        try {
            //取消蓝牙扫描
            cancelDiscover();
            cancelBluetoothGatt();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // These services are stopped every time the screen leaves the foreground. onResume starts
        // the player and recorder again, so audio only runs while this screen is visible.
        stopService(new Intent(mContext, AudioMsgPlayerService.class));
        stopService(new Intent(mContext, AudioMsgRecorderService.class));
        stopService(new Intent(mContext, LiveVirtualProService.class));
        stopService(new Intent(mContext, LiveVirtualLRService.class));

        // user or gp may be null here, and the catch absorbs that. The end action time is saved
        // only when the current user's uoid equals the group's oid.
        try {
            if (user.getUoid().equals(gp.getOid())) {
                LoadChatDataUtils.saveEndActionTime(gp.getGno());
            }

        } catch (Exception e) {

        }

        hideSoftKeyBoard();

        // The popup is dismissed and dropped on every pause, so a later resume never finds an old
        // window still showing.
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onResume() {

        // These pair with the stopService calls in onPause.
        startService(new Intent(mContext, AudioMsgPlayerService.class));
        startService(new Intent(mContext, AudioMsgRecorderService.class));

        getActionRep();
        super.onResume();
    }

    //创建View
    public void createView() {
        setStatusBarPaddingAndHeight(toolbar);

        // gno may be missing from the intent. In that case the group is not loaded from the local
        // database.
        gno = getIntent().getStringExtra("gno");

        //取本地群信息
        if (!StringUtils.isEmpty(gno)) {
            gp = GpDao.getSyGp(mApp.db, gno);
        }

        // A blank SyLR is put in place when nothing is stored, so the code below and the adapter
        // can use gp without a null check. The gno is copied over only when the intent supplied
        // one.
        if (gp == null) {
            gp = new SyLR();
            if (gno != null)
                gp.setGno(gno);

        }

        getUsrProfile();


        // Scrolling is switched off (flags 0) while the app bar is set to collapsed. The runnable
        // below turns on EXIT_UNTIL_COLLAPSED | SNAP after 1000 ms.
        View appChild = appbar.getChildAt(0);
        mAppBarParams = (AppBarLayout.LayoutParams) appChild.getLayoutParams();
        //先取消滑动效果
        mAppBarParams.setScrollFlags(0);
        expandAppBar(false);

        mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);

        // The adapter gets the same msgs and adminIds list objects, so changes made to those lists
        // here are what it displays.
        chatAdapter = new GpChatAdapter(mApp, ChatAct.this, msgs, gp, adminIds, user, token_type, forbidden);
        listView.setAdapter(chatAdapter);

        listView.addOnScrollListener(new MyOnScrollListener());
        // Any touch on the message list hides the soft keyboard.
        listView.setOnTouchListener(new ListViewOnTouchListener());
        listView.addOnLayoutChangeListener(new MyLayoutChangeListener());

        // With no IME action, multi-line input and at most 5 visible lines, Enter inserts a
        // newline instead of submitting.
        et_content_b.setImeOptions(EditorInfo.IME_ACTION_NONE);
        et_content_b.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_content_b.setSingleLine(false);
        et_content_b.setMaxLines(5);


        iv_left.setOnClickListener(this);

        ll_code.setOnClickListener(this);
        ll_contact.setOnClickListener(this);

        ll_setting.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        ll_redp.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_link.setOnClickListener(this);
        ll_tw.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_mem.setOnClickListener(this);

        tv_gp_cnt.setOnClickListener(this);
        tv_lt_cnt.setOnClickListener(this);
        rl_live_ad.setOnClickListener(this);
        iv_close_ad.setOnClickListener(this);


        ll_show_lock.setOnClickListener(this);

        ll_follow.setOnClickListener(this);


        et_content_b.addTextChangedListener(new MyTextWatcher());
        et_content_b.setOnFocusChangeListener(new MyFocusChangeListener());
        et_content_b.setOnTouchListener(new MyOnTouchListener());


        ll_group_seal_back.setOnClickListener(this);
        ll_group_seal_out.setOnClickListener(this);
        //QR_CODE
        iv_close_qr.setOnClickListener(this);

        //FUNC
        ll_func_down.setOnClickListener(this);
        iv_close_activity.setOnClickListener(this);

        //直播间 群打赏
        ll_gift.setOnClickListener(this);

        ll_func_share.setOnClickListener(this);
        iv_func_qr.setOnClickListener(this);

        rv_activity.setOnClickListener(this);

        rl_live_activity_view.setOnClickListener(this);

        tv_send.setOnClickListener(this);
        iv_noti.setOnClickListener(this);


        tv_audio_id.setOnTouchListener(new RecordOnTouchLIstener());


        // Alpha goes from 1 to 0 in 500 ms and then back again in reverse, forever. One full blink
        // therefore takes 1000 ms.
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        iv_action_arrow.setAnimation(alphaAnim);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAppBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                appChild.setLayoutParams(mAppBarParams);
            }
        }, 1000);


    }


    private void initDragView() {
        //加载草稿
        if (gp != null) {
            // A stored draft brings the keyboard up and restores the @ target even when the draft
            // has no text. Setting the text fires MyTextWatcher, which hides the audio record
            // view.
            DraftMsg draftMsg = DraftMsgDao.getDraft(mApp.db, gp.getGno());
            if (draftMsg != null) {

                popupSoftKeyBoard();
                atOid = draftMsg.getAtOid();
                if (draftMsg.getTxt() != null) {
                    et_content_b.setText(draftMsg.getTxt());
                }
            }
        }
    }

    //绑定后台数据
    private void bindData() {
        // This flag is reset before the null check, so it is cleared even when the method returns
        // early.
        ValUtils.isOpeningTw = false;

        LoadChatDataUtils.getProgramId(mContext, mApp);

        // Everything below dereferences gp.
        if (gp == null) {
            return;
        }

        if (gp.getNm() != null)
            tv_title.setText(gp.getNm());

        if (gp.getOid() != null) {
            if (gp.getOid().equals(user.getUoid())) {
                ll_bt_sq.setVisibility(View.VISIBLE);
            }
        }


        //取消虚拟LR未读
        if (gp.getGno() != null)
            MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());

        getAdminId();


        //获取本地的 操作提示列表
        getTipTask();

        //后台获取 功能活动预览数据
        getFuncActivityData();


        showTopPic();

        // The security service is started only when mApp.oss has not been set yet.
        if (mApp.oss == null) {
            startService(new Intent(this, SecurityContextService.class));
        }


        // The button state service is started only while no cached value exists under
        // MsgBtnState_TAG.
        if (StringUtils.isEmpty(mApp.getCacheString("MsgBtnState_TAG"))) {
            mContext.startService(new Intent(mContext, MsgBtnStateService.class));
        }


        cancelGpMsgRed();

        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


        // Group types are compared as strings. Type "60" shows the lock view and loads door data.
        if ("60".equals(gp.getGpTp())) {
            showLockView();

            getDoorData();
        }

        if ("70".equals(gp.getGpTp())) {

            // For types "70" and "100", the statement view is shown only when no statements are
            // stored, whether the lookup returns null or an empty list.
            List<GpStatementModel> gpStatementModels = GpStatementDao.getStatement(ViewHolderUtils.getDb());
            if (gpStatementModels == null) {
                showStatementView();
            } else {
                if (gpStatementModels != null && gpStatementModels.size() == 0) {
                    showStatementView();
                }
            }

        }

        if ("100".equals(gp.getGpTp())) {

            List<GpStatementModel> gpStatementModels = GpStatementDao.getStatement(ViewHolderUtils.getDb());
            if (gpStatementModels == null) {
                showStatementView();
            } else {
                if (gpStatementModels != null && gpStatementModels.size() == 0) {
                    showStatementView();
                }
            }

        }


        myReceive = new MyReceive();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DID_GROUP_PAY");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Actions ending in the group number are delivered only when the sender appends this same
        // gno. This keeps broadcasts meant for other groups away from this screen.
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISS" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_REFRESH");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_req_PAY");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_NOTI");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_COIN_CHANGE");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_NAME");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG");
        intentfilter.addAction("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
        intentfilter.addAction("ACTION_LIVE_ROOM_SETTING_ADMINS_ST");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno());
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno());
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_SELECT_SQ");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DI_HAS_NEW_MSG");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DIS_SCROLL");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_LT_CNT");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHOW_TW_QR");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_MSG_ACT");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_LOAD_AD_DATA");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_DALVADEX_NET");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD");

        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
        intentfilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG_DELAY");

        // This registration is paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceive, intentfilter);

    }

    private void cancelGpMsgRed() {
        // The unread count is cleared and saved before the broadcast, so listeners that reload
        // this gno see 0.
        gp.setUnRead(0);
        GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), gp);

        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        intent.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void showRighBtn() {
        // Type "60": the settings entry is shown only to admins, and the follow entry is always
        // hidden.
        if ("60".equals(gp.getGpTp())) {
            if (isGpAdmin()) {
                //设置
                ll_setting.setVisibility(View.VISIBLE);
            } else {
                //设置
                ll_setting.setVisibility(View.GONE);
            }

            ll_follow.setVisibility(View.GONE);

        } else {
            // Other types: the lock views are hidden. Admins get settings and no follow entry.
            rc_lock.setVisibility(View.GONE);
            ll_show_lock.setVisibility(View.GONE);
            //1）管理员显示设置
            if (isGpAdmin()) {
                //设置
                ll_follow.setVisibility(View.GONE);
                ll_setting.setVisibility(View.VISIBLE);
            } else {
                SharedPreferencesHelper noMaster_sPreferencesHelper =
                        new SharedPreferencesHelper(mContext, "NoDelGnos");

                // NoDelGnos is a single stored string, and membership is a substring test. For
                // example, gno "12" counts as present when the string holds "123", which hides the
                // follow entry.
                String noDelGnos = (String) noMaster_sPreferencesHelper.getSharedPreference("NoDelGnos", null);
                if (noDelGnos != null && gp != null && gp.getGno() != null
                        && noDelGnos.contains(gp.getGno())) {
                    ll_follow.setVisibility(View.GONE);
                } else {
                    ll_follow.setVisibility(View.VISIBLE);
                }

                //设置
                ll_setting.setVisibility(View.GONE);
            }
        }



        // Type "60" shows the contact entry in place of the code entry. Every other type shows the
        // code entry.
        if ("60".equals(gp.getGpTp())) {
            //展示联系方式
            ll_code.setVisibility(View.GONE);
            ll_contact.setVisibility(View.VISIBLE);
        } else {
            ll_code.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.GONE);
        }
    }


    private class ListViewOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            hideSoftInput();
            // Returning false leaves the touch unconsumed, so the list still scrolls.
            return false;
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int
                after) {
            // Any edit, including text set from code, hides the audio record view.
            hideAudioRecordView();
            // count here is the number of characters about to be replaced.
            beforeCount = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            beCall = true;
            Log.i("ChatAct", "=======" + s);

            // This compares the characters inserted with the characters replaced. Typing one
            // letter gives 1 > 0, so addedChar is true. Deleting one gives 0 > 1, which is false.
            // Pasting 1 character over a 3-character selection is also false.
            if (count > beforeCount) {
                addedChar = true;
            } else {
                addedChar = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean b) {
            // 匿名模式下获得焦点时收起键盘
            if (view.getId() == et_content_b.getId() && b == true) {
                // In "anony" mode the keyboard is hidden as soon as the input gains focus, so no
                // text can be typed.
                if (!StringUtils.isEmpty(token_type)) {
                    if ("anony".equals(token_type)) {
                        hideSoftInput();
                    }
                }
            }
        }
    }

}

/*
 * Shows a group's notice messages in a RecyclerView and keeps that list in step with app-wide
 * local broadcasts. onCreate reads the group (SyLR), admin ids and GroupForbidden from the
 * launching intent, plus the stored login and user, and initView builds the adapter over the
 * shared msgs list. initView then loads the notices and registers MyReceive for a fixed set of
 * actions, some suffixed with the group's gno. The receiver edits msgs in place and rebinds single
 * rows, drives audio auto-advance, asks for permissions and reloads the list. The back arrow, the
 * back key and a successful group exit unregister the receiver before finishing.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dview.DViewUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.db.DoneAudioDao;
import cn.lanbebex.ldentrancetalkback.db.DraftMsgDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.PushContent;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.LinkUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatNoticeAct extends BaseAct implements View.OnClickListener {
    public static final String TAG = "ChatNoticeAct";
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.lv_group)
    RecyclerView listView;
    /**
     * Required: initView and the receiver call gp.getGno() without a null check, so the launching
     * intent must carry a "gp" extra.
     */
    public SyLR gp;
    /**
     * Mutated in place rather than reassigned, so the list instance handed to GpChatAdapter stays
     * the one being filled, reordered and trimmed.
     */
    public List<GMsg> msgs = new ArrayList<>();
    private GpChatAdapter chatAdapter;
    /**
     * Replaced in onCreate by the intent's "adminIds" extra, which may be null if the extra is
     * absent.
     */
    public List<String> adminIds = new ArrayList<>();
    /**
     * Stays null unless the stored login response has a non-empty token type.
     */
    public String token_type = null;
    public LinearLayoutManager mLayoutManager;
    public LoginUser user;
    public MyReceive myReceive;
    /**
     * Dereferenced in onCreate without a null check, so the "forbidden" extra must be present; the
     * same instance is later handed to the adapter.
     */
    public GroupForbidden forbidden;
    /**
     * Created lazily on the first showMyProgressWithContent call and reused for every later load.
     */
    private MyProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_notice);
        ButterKnife.bind(this, this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // All three extras are read as Serializable and cast; a wrong type here fails with a
        // ClassCastException during onCreate.
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        adminIds = (List<String>) getIntent().getSerializableExtra("adminIds");
        forbidden = (GroupForbidden) getIntent().getSerializableExtra("forbidden");
        // Marks the object before it reaches the adapter in initView, so the adapter always
        // receives it with this flag set to "Y".
        forbidden.setIsFromChatNoti("Y");
        LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
        if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type()))
            token_type = loginResponse.getToken_type();
        user = UserProfileDao.getLoginUserInfo(mApp.db);

        initView();
    }

    private void initView() {
        // A non-empty admin title from GroupForbidden replaces the default title text.
        String tipStr = "通知";
        if (forbidden != null && !StringUtils.isEmpty(forbidden.getAdminMsgsTitle())) {
            tipStr = forbidden.getAdminMsgsTitle();
        }
        super.initView(tipStr, tv_title, iv_left, null, this, null);
        iv_left.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);
        // The adapter receives references to msgs, gp, adminIds, user, token_type and forbidden as
        // they stand at this point.
        chatAdapter = new GpChatAdapter(mApp, this, msgs, gp, adminIds, user, token_type, forbidden);
        listView.setAdapter(chatAdapter);
        // The first load starts before the receiver is registered, so refresh broadcasts sent
        // during that window are not received.
        getDataFromNet(true);
        myReceive = new MyReceive();
        IntentFilter intentFilter = new IntentFilter();
        // Suffixed actions only match broadcasts for this group; with gno "123" the action must be
        // exactly "...ACTION_GROUP_TO_KF_ACT123".
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG");
        intentFilter.addAction("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_DI_HAS_NEW_MSG");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS" + gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_CHAT_CONTACT");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_LOAD_AD_DATA");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_RELOGIN_WX");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_RED_TW");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG");
        // Registered once per activity; the back arrow, onKeyDown and the exit-group success path
        // unregister it before finish.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceive, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                // Audio is paused first so playback started from this screen stops, then the
                // receiver is removed and the activity closes.
                Intent pauseIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(pauseIntent);
                if (myReceive != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
                }
                finish();
                break;
            case R.id.ll_add:
                // Opens NewCreateTwAct flagged with formTw "Y".
                Intent intent = new Intent(mContext, NewCreateTwAct.class);
                intent.putExtra("formTw", "Y");
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the group's notices through LoadChatDataUtils; the initial load shows a blocking
     * dialog, while broadcast-triggered refreshes pass false and reload silently.
     */
    private void getDataFromNet(boolean isShowProgress) {
        if (isShowProgress) {
            showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), false);
        }
        LoadChatDataUtils.getChatNoti(mContext, gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                // Clear and addAll replace the whole list on every successful load, so any
                // per-item state set by the receiver (such as isPlay) is lost on refresh.
                msgs.clear();
                msgs.addAll(data);
                // The list is shown in reverse of the received order: data [a, b, c] becomes msgs
                // [c, b, a].
                Collections.reverse(msgs);
                chatAdapter.notifyDataSetChanged();
                try {
                    // Scrolls to the last index, which after reversing holds the first received
                    // item (a in the example); with empty data the position is -1, and any
                    // exception from the call is swallowed.
                    mLayoutManager.scrollToPositionWithOffset(data.size() - 1, 0);
                } catch (Exception e) {
                }

                // The empty tip is only ever made visible here; a later non-empty load does not
                // hide it again.
                if (msgs.size() == 0) {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                // Dismissal happens on both success and failure so the non-cancelable dialog
                // cannot stay on screen.
                disMyProgress(TAG);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Failure leaves msgs and the adapter untouched.
                disMyProgress(TAG);
            }
        });
    }

    /**
     * The dialog is built once, so content is used only on the first call. Back presses are
     * consumed and it is never cancelable. The window background is made fully
     * transparent.
     */
    public void showMyProgressWithContent(String actTag, Context context, String content, boolean show) {
        // Because the dialog is reused, the show argument still updates touch-outside cancelling
        // on each call even though content does not.
        if (myProgressDialog == null)
            myProgressDialog = new MyProgressDialog(context, content, true);
        myProgressDialog.setCanceledOnTouchOutside(show);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() { //输入键监听事件
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
        myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Guards against calling show again when a load starts while the dialog is already
        // visible.
        if (!myProgressDialog.isShowing()) {
            myProgressDialog.show();
        }
    }

    /**
     * A no-op when no dialog has been created yet, such as when only silent refreshes have run.
     */
    public void disMyProgress(String actTag) {
        if (myProgressDialog != null)
            myProgressDialog.dismiss();
    }

    /**
     * Dispatches on the intent's action string through one if-else chain; only the first matching
     * branch runs for each broadcast.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG".equals(intent.getAction())) {
                String msg = intent.getStringExtra("msg");
                PushContent _pushConten = PushContent.fromJson(msg);
                if (_pushConten != null && !StringUtils.isEmpty(_pushConten.getContent())) {
                    // The push payload's content must equal this group's gno; pushes for other
                    // groups are ignored.
                    if (gp.getGno().equals(_pushConten.getContent())) {
                        DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                        // The local draft is deleted before the exit request, so it is gone even
                        // if the exit later fails.
                        LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
                            @Override
                            public void onSuccess(EntityData data) {
                                if (myReceive != null) {
                                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceive);
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                            }
                        });
                    }
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST".equals(intent.getAction())) {
                String addUserStatus = intent.getStringExtra("addUserStatus");
                // Updates the shared GroupForbidden instance in place; a missing extra leaves the
                // old status.
                if (forbidden != null && addUserStatus != null)
                    forbidden.setAddUserStatus(addUserStatus);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
                // A missing "pms" extra is passed on as 0.
                int code = intent.getIntExtra("pms", 0);
                PermissionUtils.showPermissionMsg(mContext, code);
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno()).equals(intent.getAction())) {
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REQUST_PERMMITION".equals(intent.getAction())) {
                // When getRecordState() returns -2, only the record-audio permission is handled
                // and the method returns, so the storage check below is skipped for that
                // broadcast.
                if (PermissionUtils.getRecordState() == -2) {
                    if (!PermissionUtils.hasCanRecordAudio(context)) {
                        // Runtime requests exist from Android M onward; older versions get a
                        // dialog that leads to the settings screen instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                            requestPermissions(permissions, 8);
                        } else {
                            toPermissionSettingDialog(context, context.getString(R.string.lb_permission_record_audio));
                        }
                    }
                    // Returns even when the audio permission is already granted.
                    return;
                }
                // Reached only when the record state is not -2; it asks for write and read storage
                // together with request code 2.
                if (!MyAlbumAct.checkReadPermissions(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permissions, 2);
                    } else {
                        toPermissionSettingDialog(context, context.getString(R.string.lb_permission_read_external_storage));
                    }
                    return;
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_SHARE_TO_TEACHER".equals(intent.getAction())) {
                // The confirm button dismisses the static DialogUtils.myDialog, then fetches a
                // SyLR and enters the room for its gno; both failure paths do nothing.
                DialogUtils.showConfirmDialog(mContext, "你没有权限分享到微信，请联系平台申请开通。", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.myDialog.dismiss();
                        LoadChatDataUtils.getVgno(mContext, new ActionCallbackListener<SyLR>() {
                            @Override
                            public void onSuccess(SyLR data) {
                                LoadChatDataUtils.enterRoom(mContext, data.getGno(), null);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                            }
                        });
                    }
                }, null, "申请开通");
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction()) || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                // Keeps the screen on while audio plays; the finish branch clears the flag.
                if (getWindow() != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持常亮
                }
                String gmid = intent.getStringExtra("gmid");
                // Marks only the first message whose gmid matches and rebinds just that row.
                if (gmid != null && msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg gMsg = msgs.get(i);
                        if (gmid.equals(gMsg.getGmid())) {
                            gMsg.setIsPlay(1);
                            chatAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction()) || "cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                // Clears keep-screen-on before the null checks, so the flag is cleared even when
                // the gmid is missing or not found.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除保持常亮
                String gmid = intent.getStringExtra("gmid");
                String beStop = intent.getStringExtra("beStop");
                boolean hasBStop = false;
                int playIndex = -1;
                if (gmid != null && msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg gMsg = msgs.get(i);
                        if (gmid.equals(gMsg.getGmid())) {
                            playIndex = i;
                            // A "Y" stop mark is consumed (reset to "N") and blocks the
                            // auto-advance below for this one finish.
                            if (gMsg != null && "Y".equals(gMsg.getPlayAudioBeStop())) {
                                gMsg.setPlayAudioBeStop("N");
                                hasBStop = true;
                            }
                            //标记自己为已阅读
                            DoneAudioDao.saveRecorder(mApp.db, gMsg.getGmid());
                            // The finished message is recorded as played and its playing state is
                            // reset whether or not it was stopped.
                            gMsg.setIsPlay(0);
                            chatAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                //未找到、已是最后一条或被中止时不继续播放
                if (playIndex <= 0 || msgs.size() <= (playIndex + 1) || hasBStop || "Y".equals(beStop)) {
                    return;
                }

                GMsg startGMsg = msgs.get(playIndex + 1);

                // Only a next message whose tp equals "190" is considered; any other type ends the
                // chain without playing.
                if (startGMsg != null && "190".equals(startGMsg.getTp())) {
                    AudioMsg audioMsg = AudioMsg.fromJson(startGMsg.getMsg());
                    long recorded = DoneAudioDao.getRecorder(ViewHolderUtils.getDb(), startGMsg.getGmid());
                    LoginResponse loginResponse = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
                    long loginTimeStamp = loginResponse.getLoginTimeStamp();
                    //当消息时间大于登录时间且DB没有播放记录时，才自动播放下一条
                    if (loginTimeStamp > 0 && startGMsg.getLts() > loginTimeStamp && audioMsg != null) {
                        if (recorded == 0 && DateUtil.getSysTimeSecond() > loginTimeStamp) {
                            // The record is saved before the play broadcast so this message is not
                            // auto-started again when a later finish reaches it.
                            DoneAudioDao.saveRecorder(mApp.db, startGMsg.getGmid());
                            Intent play = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
                            play.putExtra("amrUri", audioMsg.getAudio());
                            play.putExtra("gmid", startGMsg.getGmid());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(play);
                            return;
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_SHOW_MG_CONTACT".equals(intent.getAction())) {
                DViewUtils.showPmanagementView(mContext, gp.getGno());
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                // Removes only the first match and breaks immediately, since indexes shift after
                // msgs.remove and notifyItemRemoved.
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg gMsg = msgs.get(i);
                        try {
                            if (gmid.equals(gMsg.getGmid())) {
                                msgs.remove(i);
                                chatAdapter.notifyItemRemoved(i);
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (("cn.lanbebex.ldentrancetalkback.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno()).equals(intent.getAction())) {
                // The list entry is not changed here; the matching row is only rebound so the
                // adapter redraws it.
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg gMsg = msgs.get(i);
                        try {
                            if (gmid.equals(gMsg.getGmid())) {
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
                        GMsg gMsg = msgs.get(i);
                        // Exceptions are swallowed per element, so a failure while parsing or
                        // saving one message lets the loop go on to later elements.
                        try {
                            if (gmid.equals(gMsg.getGmid())) {
                                TripShare tripShare = TripShare.fromJson(gMsg.getMsg());
                                tripShare.setMyReward(myReward);
                                gMsg.setMsg(TripShare.toJson(tripShare));
                                chatAdapter.notifyItemChanged(i);

                                // After the row is refreshed, the updated message is saved through
                                // MsgDao so the reward stays in the database.
                                gMsg.setMsg(TripShare.toJson(tripShare));
                                MsgDao.saveGmsg(ViewHolderUtils.getDb(), gMsg);
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD".equals(intent.getAction())) {
                // Hands the message carried in the broadcast to LinkUtils to open in a web view;
                // it need not be one of msgs.
                GMsg gMsg = (GMsg) intent.getSerializableExtra("gMsg");
                LinkUtils.openWeb(ChatNoticeAct.this.mContext, mApp, gMsg);
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_GET_NEW_MSG".equals(intent.getAction()) || ("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())) {
                // Both the general new-message action and this group's suffixed push action
                // trigger a full silent reload.
                getDataFromNet(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses audio whenever the activity stops, without unregistering the receiver, so it
        // still handles broadcasts while stopped.
        Intent pauseIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(pauseIntent);
    }

    @Override
    protected void onResume() {
        // Started on every resume, before super.onResume.
        Intent intent = new Intent(mContext, AudioMsgPlayerService.class);
        startService(intent);

        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back arrow: pause, unregister and finish; returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent pauseIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(pauseIntent);
            if (myReceive != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

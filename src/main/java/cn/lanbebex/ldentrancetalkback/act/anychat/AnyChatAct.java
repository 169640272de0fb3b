/*
 * Runs one incoming AnyChat video call screen. onCreate reads the remote and own user ids from the
 * intent, registers this activity as the SDK's base event handler, starts a looping wait tone and
 * logo animation, and begins polling the remote user's bitrates every 200 ms. From there the user
 * accepts, rejects or hangs up. Accepting binds the remote surface, answers the call and opens
 * camera and audio, while rejecting or hanging up closes them, leaves the room and finishes. Local
 * broadcasts can also end the call, or show a tip and close after five seconds, and onDestroy
 * tears everything down and announces it with its own broadcast.
 */
package cn.lanbebex.ldentrancetalkback.act.anychat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.StatusBarUtil;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;

import java.io.IOException;

public class AnyChatAct extends BaseAct implements AnyChatBaseEvent, View.OnClickListener {
    //AnyChat核心SDK对象
    public AnyChatCoreSDK anychatSDK;
    private SurfaceView mMyView;
    private SurfaceView mOtherView;
    //用户
    int userID;
    int selfUsrId;
    private String tips;
    private String lId, userNm;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.tv_unlock)
    TextView tv_unlock;
    @BindView(R.id.ll_on_call)
    LinearLayout ll_on_call;
    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;
    @BindView(R.id.ll_be_call)
    FrameLayout ll_be_call;
    @BindView(R.id.ll_cancel)
    LinearLayout ll_cancel;
    @BindView(R.id.ll_accept)
    LinearLayout ll_accept;
    @BindView(R.id.fl_call_bt)
    FrameLayout fl_call_bt;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Created and registered in InitLayout and unregistered in onDestroy; it stays null until
     * InitLayout runs, which is why onDestroy checks it.
     */
    private LocalReceive localReceive;
    //定时的时间间隔
    private final int UPDATEVIDEOBITDELAYMILLIS = 200;

    /**
     * Set by onPause and cleared by onRestart.
     */
    boolean bOnPaused = false;
    private boolean bSelfVideoOpened = false;
    private boolean bOtherVideoOpened = false;
    /**
     * Set only by acceptAction; onResume checks it so the streams are reopened after an answered
     * call but stay closed while the call is still ringing.
     */
    private boolean bCallAccepted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_anychat_frame);
        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.transparencyBar(this);

        ButterKnife.bind(this, this);
        Intent intent = getIntent();
        //获取对方ID
        userID = Integer.parseInt(intent.getStringExtra("remoteUsrId"));
        selfUsrId = Integer.parseInt(intent.getStringExtra("selfUsrId"));
        //用于体验提示
        tips = getIntent().getStringExtra("tips") != null ? getIntent().getStringExtra("tips") : "";
        // lId falls back to an empty string, so the unlock button still has a value to put in its
        // DoorModel; userNm has no fallback and may be null.
        lId = getIntent().getStringExtra("lId") != null ? getIntent().getStringExtra("lId") : "";
        userNm = getIntent().getStringExtra("userNm");
        // The SDK is set up before the poller is posted below because the runnable dereferences
        // anychatSDK on its first tick, and an exception there ends polling.
        InitSDK();
        InitLayout();

        // The first poll runs after 200 ms; the runnable reschedules itself from then on, and
        // onDestroy removes it.
        handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
    }

    //AnyChat初始化
    private void InitSDK() {
        //初始化AnyChatSDK核心组件类对象
        anychatSDK = AnyChatCoreSDK.getInstance(this);
        //设置AnyChat事件回调对象
        anychatSDK.SetBaseEvent(this);
        // 初始化Sensor
        anychatSDK.mSensorHelper.InitSensor(this);
        // 初始化摄像头辅助类
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
    }

    //初始化布局
    private void InitLayout() {
        mMyView = (SurfaceView) findViewById(R.id.surface_local);
        mOtherView = (SurfaceView) findViewById(R.id.surface_remote);
        // Each of these listeners routes to onClick, which switches on the view id.
        tv_unlock.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        ll_accept.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // The wait tone and logo animation keep running until acceptAction stops them; the reject
        // and hang-up paths stop the player.
        playVoice();
        iv_logo.setImageResource(R.drawable.anim_anychat);
        animationDrawable = (AnimationDrawable) iv_logo.getDrawable();
        animationDrawable.start();
        // Microphone access is requested only when PermissionUtils reports record state -2 and
        // recording is not allowed. From Android M the runtime request uses code 8, which
        // onRequestPermissionsResult matches; on older versions the user is sent to a settings
        // dialog instead.
        if (PermissionUtils.getRecordState() == -2 && !PermissionUtils.hasCanRecordAudio(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
            }
        }

        // Listens for the finish, show-video and tip actions sent by other parts of the app.
        this.localReceive = new LocalReceive();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_FINISH");
        localFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO");
        localFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_TIP");
        /**
         * 注册广播
         */
        LocalBroadcastManager.getInstance(mContext).registerReceiver(this.localReceive, localFilter);

    }

    // 用户摄像头控制
    @SuppressWarnings("deprecation")
    private void userCameraControl() {
        // 按SDK选项绑定远程视频显示
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            // The remote surface is bound only when SDK option 83 equals 5; otherwise no display
            // is attached to userID here.
            int index = anychatSDK.mVideoHelper.bindVideo(mOtherView.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(index, userID);
        }
        // 获取屏幕方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLocalVideo(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustLocalVideo(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Back, hang-up and unlock all end the call through cancelAction, ll_cancel rejects it and
        // ll_accept answers it.
        switch (v.getId()) {
            case R.id.iv_back:
                cancelAction();
                break;
            case R.id.ll_back:
                cancelAction();
                break;
            case R.id.iv_cancel:
                cancelAction();
                break;
            case R.id.tv_unlock:
                // Unlock requests a network-only door open for the lId taken from the intent, then
                // hangs up at once without waiting for the result.
                DoorModel doorModel = new DoorModel();
                doorModel.setlId(lId);
                doorModel.setIsNetwork("Y");
                doorModel.setIsBluetooth("N");
                DOpenUtils.openDoorWithNet(mContext, doorModel);
                cancelAction();
                break;
            case R.id.ll_cancel:
                rejectAction();
                break;
            case R.id.ll_accept:
                acceptAction();
                break;
        }
    }

    private AnimationDrawable animationDrawable;

    /**
     * After each tick these flags hold whether the latest video or audio bitrate is positive.
     */
    private Boolean mFirstGetVideoBitrate = false;

    private  Boolean mFirstGetAudioBitrate = false;
    Handler handler = new Handler();
    // 定时查询对方视频及音频码率
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Integer bitrate = 0;
            try {
                // 9: 视频码率，10: 音频码率
                bitrate = anychatSDK.QueryUserStateInt(userID, 9);
                Integer bitrateA = anychatSDK.QueryUserStateInt(userID, 10);

                // The first positive video bitrate makes the remote surface's background
                // transparent so the video shows through; nothing in this class sets the
                // background back.
                if (bitrate > 0) {
                    mFirstGetVideoBitrate = true;
                    mOtherView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (bitrateA > 0){
                    mFirstGetAudioBitrate = true;
                }

                if (mFirstGetVideoBitrate) {
                    if (bitrate <= 0) {
                        mFirstGetVideoBitrate = false;
                    }
                }

                if (mFirstGetAudioBitrate) {
                    if (bitrateA <= 0) {
                        mFirstGetAudioBitrate = false;
                    }
                }

                // The reschedule sits inside the try, so any exception thrown by the queries above
                // stops the polling loop.
                handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private MediaPlayer player = null;

    private AssetManager assetManager;

    /**
     * Plays the asset audio_wait.mp3 on a loop as the ringing sound; if the asset is missing or
     * prepare fails, the IOException is printed and the call goes on without sound.
     */
    private void playVoice() {
        player = new MediaPlayer();
        assetManager = getAssets();
        try {
            AssetFileDescriptor afd = assetManager.openFd("audio_wait.mp3");
            // The offset and length are needed because an asset descriptor points into the APK
            // file, not at a standalone file.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void acceptAction() {
        // The remote view is bound and the local window sized before the answer is sent and the
        // streams are opened.
        userCameraControl();
        // 2: 呼叫应答
        anychatSDK.VideoCallControl(2, userID, 0, 0, 0, "");
        ll_on_call.setVisibility(View.VISIBLE);
        ll_be_call.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.GONE);
        fl_call_bt.setVisibility(View.GONE);
        if (player != null)
            player.stop();
        animationDrawable.stop();
        bCallAccepted = true;
        showVideo();
    }

    private void showVideo() {
        // Opens camera and microphone for the remote userID and for -1; cancelAction and onPause
        // close the same four with 0.
        anychatSDK.UserCameraControl(userID, 1);
        anychatSDK.UserSpeakControl(userID, 1);
        anychatSDK.UserCameraControl(-1, 1);
        anychatSDK.UserSpeakControl(-1, 1);
    }

    /**
     * Every hang-up path ends here: the end-call control goes out, all four streams close, the
     * room is left and the activity finishes, after which onDestroy runs releaseAnyChat as well.
     */
    private void cancelAction() {
        if (player != null)
            player.stop();
        // 4: 结束通话
        anychatSDK.VideoCallControl(4, userID, 0, 0, 0, "");
        anychatSDK.UserCameraControl(userID, 0);
        anychatSDK.UserSpeakControl(userID, 0);
        anychatSDK.UserCameraControl(-1, 0);
        anychatSDK.UserSpeakControl(-1, 0);
        releaseAnyChat();
        finish();
    }

    private void releaseAnyChat() {
        // Called from both cancelAction and onDestroy.
        anychatSDK.LeaveRoom(-1);
        anychatSDK.Logout();
    }

    private void rejectAction() {
        if (player != null)
            player.stop();
        // 以错误码100104应答，表示拒绝
        anychatSDK.VideoCallControl(2, userID, 100104, 0, 0, "");
        // The reject reply goes out first, and cancelAction then still sends the end-call control
        // and releases the SDK.
        cancelAction();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning false without calling super keeps the default back handling from running,
            // so only the on-screen controls or a broadcast end the call.
            case KeyEvent.KEYCODE_BACK:// 截获返回事件
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
        super.onRestart();
        bOnPaused = false;
    }

    protected void onResume() {
        super.onResume();
        // Only an answered call is reopened; a screen that is still ringing stays closed.
        if (bCallAccepted) {
            showVideo();
        }
    }

    protected void onPause() {
        super.onPause();
        bOnPaused = true;
        // Closes all four streams on every pause, whether or not the call was answered.
        anychatSDK.UserCameraControl(userID, 0);
        anychatSDK.UserSpeakControl(userID, 0);
        anychatSDK.UserCameraControl(-1, 0);
        anychatSDK.UserSpeakControl(-1, 0);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The poller is removed first, so no further ticks run after the SDK is released below.
        handler.removeCallbacks(runnable);
        if (localReceive != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceive);
        anychatSDK.mSensorHelper.DestroySensor();
        if (animationDrawable != null)
            animationDrawable.stop();
        if (player != null)
            player.stop();
        releaseAnyChat();
        // Tells listeners that the video screen is gone; it is sent on every destroy, including
        // the tip-driven finish.
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_OFF");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        finish();
    }

    /*
     *
     * AnyChat回调函数
     *
     */

    /**
     * 连接服务器消息通知
     *
     * @param bSuccess true表示登录服务器成功，false表示失败
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    /**
     * 用户登录系统消息通知
     *
     * @param dwUserId    用户ID
     * @param dwErrorCode 错误代码
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

    }

    /**
     * 用户进入房间消息通知
     *
     * @param dwRoomId    房间ID
     * @param dwErrorCode 错误代码
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

    }

    /**
     * 房间在线用户消息通知
     *
     * @param dwUserNum 在线用户数量
     * @param dwRoomId  房间ID
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    /**
     * 用户进入或退出房间消息通知
     *
     * @param dwUserId 用户ID
     * @param bEnter   true表示进入房间，false表示离开房间
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    /**
     * 网络连接关闭消息通知
     *
     * @param dwErrorCode 错误代码
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }

    /**
     * Activity中根据屏幕方向调整本地视频小窗口布局
     *
     * @param bLandScape true表示屏幕方向横向(Landscape)，false表示屏幕方向竖向(Portrait)
     */
    public void adjustLocalVideo(boolean bLandScape) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenWidth = metrics.widthPixels;
        float scale = 0;

        // 获取本地视频容器布局对象
        LinearLayout localLayout = (LinearLayout) findViewById(R.id.frame_local_area);
        // 获取本地视频容器布局参数
        FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) localLayout.getLayoutParams();

        // 设置小窗口的宽度和高度
        float fWidth = mScreenWidth / 4.0f;
        float fHeight = 0;

        // Worked example on a 1080-pixel-wide screen: fWidth is 1080 / 4 = 270, landscape with
        // option 38 at 0 gives 270 * 0.75 = 202.5, and portrait with option 39 at 0 gives 270 * 4
        // / 3 = 360.
        if (bLandScape) {
            // 横屏，按视频宽高比设置大小，默认4:3
            if (AnyChatCoreSDK.GetSDKOptionInt(38) != 0) {
                // Landscape height is width times option 39 divided by option 38; if they were 640
                // and 480 this gives 270 * 480 / 640 = 202.5. Each guard checks only the divisor
                // its own branch uses.
                fHeight = fWidth * AnyChatCoreSDK.GetSDKOptionInt(39)
                        / AnyChatCoreSDK.GetSDKOptionInt(38);
            } else {
                float scales = 0.75f;
                fHeight = fWidth * scales;
            }
            scale = 5;
        } else {
            // 竖屏，按视频宽高比设置大小，默认3:4
            if (AnyChatCoreSDK.GetSDKOptionInt(39) != 0) {
                // Portrait inverts the ratio, dividing by option 39, which the guard above has
                // checked for zero.
                fHeight = fWidth * AnyChatCoreSDK.GetSDKOptionInt(38)
                        / AnyChatCoreSDK.GetSDKOptionInt(39);
            } else {
                float scales = 4f / 3f;
                fHeight = fWidth * scales;
            }
            scale = 5;
        }

        layoutParams.width = (int) fWidth;
        // The height is truncated after 5 is added, so 202.5 becomes 207 and 360 becomes 365,
        // while the width of 270 is kept as is.
        layoutParams.height = (int) (fHeight + scale);
        // 使设置生效
        localLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 当前为横屏， 在此处添加额外的处理代码
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLocalVideo(true);
            AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
        }
        // 当前为竖屏， 在此处添加额外的处理代码
        else {
            adjustLocalVideo(false);
            AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 8, the microphone request from InitLayout, is handled; an empty result
        // array, as a cancelled request returns, is ignored.
        if (grantResults.length > 0) {
            if (requestCode == 8) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
                }
            }
        }
    }

    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_FINISH".equals(intent.getAction())) {
                // A finish broadcast runs the full hang-up, so the SDK is told the call ended and
                // the room is left.
                cancelAction();
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO".equals(intent.getAction())) {
                // 显示视频通知无需处理
            } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_TIP".equals(intent.getAction())) {
                String tip = intent.getStringExtra("tip");
                try {
                    // The tip dialog is shown as a best effort; any exception from it is swallowed
                    // so that the screen still closes.
                    DialogUtils.showMessage(mContext, tip);
                } catch (Exception e) {
                }
                // Hiding ll_back removes that hang-up button. After 5 seconds the activity
                // finishes without calling cancelAction, but onDestroy still releases the SDK, and
                // the isFinishing check skips finish if the screen is already closing.
                ll_back.setVisibility(View.GONE);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, 5000);
            }
        }
    }

}

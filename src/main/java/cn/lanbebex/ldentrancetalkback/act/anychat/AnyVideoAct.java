/*
 * Runs an incoming video-call screen on the AnyChat SDK. It rings with a looping audio asset and a
 * frame animation until the user accepts, rejects, hangs up or opens the door. onCreate reads the
 * remote user id, tip text and door id from the intent, sets up the SDK, binds the remote surface
 * and starts a 200 ms polling loop. The exit paths all end in cancelAction, which closes both
 * streams, leaves the room, logs out and finishes; onDestroy then removes the loop, receiver and
 * sensor. Local broadcasts let other components end the call, show the ringing state again, or
 * show a tip and close the screen.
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
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class AnyVideoAct extends BaseAct implements View.OnClickListener, AnyChatBaseEvent {

    private AnyChatCoreSDK anychatSDK;
    /**
     * Both are read from the intent in onCreate and replaced with an empty string when absent; lId
     * identifies the door opened by tv_unlock.
     */
    private String tips,lId;
    private String userNm;
    @BindView(R.id.surface_remote)
    SurfaceView surface_remote;
    @BindView(R.id.surface_local)
    SurfaceView surface_local;

//    2接通会议中
    @BindView(R.id.ll_on_call)
    LinearLayout ll_on_call;
    @BindView(R.id.tv_unlock)
    TextView tv_unlock;
    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;

//  3被呼叫中
    @BindView(R.id.ll_be_call)
    FrameLayout ll_be_call;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    private AnimationDrawable animationDrawable;
    @BindView(R.id.ll_cancel)
    LinearLayout ll_cancel;
    @BindView(R.id.ll_accept)
    LinearLayout ll_accept;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.fl_call_bt)
    FrameLayout fl_call_bt;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.iv_back)
    ImageView iv_back;


    /**
     * AnyChat id of the peer whose video is shown; 0 means no peer is tracked, which lets
     * OnAnyChatUserAtRoomMessage adopt the next user who enters.
     */
    private int remoteUsrId;

    private final int UPDATEVIDEOBITDELAYMILLIS = 200;
    /**
     * Polls two state values of the remote user and posts itself again after 200 ms, so it repeats
     * until onDestroy removes it; if a query throws, the repost is skipped and the polling ends.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
        try {
            // 查询对方的网络状态参数
            anychatSDK.QueryUserStateInt(remoteUsrId, 9);
            anychatSDK.QueryUserStateInt(remoteUsrId, 10);
            handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        }
    };
    /**
     * Created during activity construction on the main thread, so the polling runnable and its
     * reposts run on the UI thread.
     */
    Handler handler = new Handler();
    private AssetManager assetManager;
    /**
     * Holds the ringtone player; playVoice replaces it, and every exit path stops it.
     */
    private MediaPlayer player = null;

    private LocalReceive localReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_anychat);

        //开启窗口硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED , WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.transparencyBar(this);

        ButterKnife.bind(this, this);

        // A missing or non-numeric remoteUsrId throws before the other extras are read, leaving
        // remoteUsrId 0 and tips and lId null; later code checks tips for null before using it.
        try {
            remoteUsrId = Integer.parseInt(getIntent()
                    .getStringExtra("remoteUsrId"));

            tips = getIntent().getStringExtra("tips")!=null?getIntent().getStringExtra("tips"):"";
            lId = getIntent().getStringExtra("lId")!=null?getIntent().getStringExtra("lId"):"";

            userNm = getIntent().getStringExtra("userNm");
        } catch (Exception e) {

        }

        tv_unlock.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        ll_accept.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        // InitSDK must run first because init and the polling runnable both use anychatSDK.
        InitSDK();
        init();
        handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);

        // Asks for the microphone only when PermissionUtils reports state -2 and audio cannot be
        // recorded; request code 8 is the one onRequestPermissionsResult checks, and before
        // Android M a settings dialog is shown instead.
        if (PermissionUtils.getRecordState() == -2 && !PermissionUtils.hasCanRecordAudio(mContext)) {//录音授权
            //没有录音权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},8);
            } else {
                toPermissionSettingDialog(mContext,getString(R.string.lb_permission_record_audio));
            }
        }
    }

    private void InitSDK() {
        // 初始化SDK组件
        anychatSDK = AnyChatCoreSDK.getInstance(this);
        anychatSDK.SetBaseEvent(this);
        anychatSDK.mSensorHelper.InitSensor(this); // 初始化取向传感器
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
    }

    private void init(){
        //SDK参数
        AnyChatCoreSDK.SetSDKOptionInt(98, 0);

        anychatSDK.mSensorHelper.InitSensor(this); // 初始化取向传感器
        AnyChatCoreSDK.mCameraHelper.SetContext(this); // 设置Context上下文
        // The transparent local surface is drawn on top of the remote one, and the camera helper
        // gets its surface callbacks so capture follows that surface's lifecycle.
        AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
        surface_local.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surface_local.getHolder().setFormat(PixelFormat.TRANSPARENT);
        surface_local.setZOrderOnTop(true);
        surface_local.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        // bindVideo returns a slot index that SetVideoUser needs in order to tie the remote user's
        // stream to this surface.
        int index = anychatSDK.mVideoHelper.bindVideo(surface_remote
                .getHolder());
        // 设置对方画面显示
        anychatSDK.mVideoHelper.SetVideoUser(index, remoteUsrId);

        tv_unlock.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        ll_accept.setOnClickListener(this);

        tv_title.setText("正在接通中...");

        iv_logo.setImageResource(R.drawable.anim_anychat);
        animationDrawable = (AnimationDrawable) iv_logo.getDrawable();
        animationDrawable.start();

        // Replaces the connecting text set above: the intent's tips when it is non-empty,
        // otherwise a default caller prompt.
        tv_title.setText(tips!=null&&tips.length()>0?tips:"门禁提示访客呼叫");
        fl_call_bt.setVisibility(View.VISIBLE);
        playVoice();

        // Registered here and unregistered in onDestroy; it handles the finish, show-video and
        // show-tip actions that LocalReceive dispatches on.
        localReceive = new LocalReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_FINISH");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO");
        intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_TIP");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceive, intentFilter);
    }

    private void playVoice(){

        // Stops and releases any earlier player, so a repeated show-video broadcast restarts the
        // ringtone instead of playing a second copy.
        if (player != null) {
            player.stop();
            player.release();
        }
        player = new MediaPlayer();
        assetManager = getAssets();
        try {
            // Plays the asset's byte range through its descriptor, loops it until one of the exit
            // paths stops it, and on an IOException only logs the error.
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd("audio_wait.mp3");
            player.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
            case R.id.iv_back:
            case R.id.iv_cancel:

                cancelAction();

                break;

            // Sends a network door-open for lId, then ends the call the same way as the cancel
            // buttons.
            case R.id.tv_unlock:
                DoorModel model = new DoorModel();

                model.setlId(lId);
                model.setIsNetwork("Y");
                model.setIsBluetooth("N");
                DOpenUtils.openDoorWithNet(mContext,model);

                cancelAction();
                break;

            case R.id.ll_cancel:
                rejectAction();

                break;
            case R.id.ll_accept:
                acceptAction();
                break;
            default:
                break;
        }
    }

    /**
     * Sends call-control code 2 to the peer, shows the in-call controls and hint, hides the answer
     * buttons, silences the ringtone and animation, then opens audio and video in both directions.
     */
    private void acceptAction(){
        anychatSDK.VideoCallControl(
                2, remoteUsrId, 0,
                0, 0,
                "");
        ll_on_call.setVisibility(View.VISIBLE);
        ll_be_call.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.VISIBLE);
        fl_call_bt.setVisibility(View.GONE);
        player.stop();
        animationDrawable.stop();

        showVideo();
    }

    private void showVideo(){
        // 显示对方的视频，注意：TargetUserId为目标用户ID，nIsPublishMsg为1时将发布一条广播消息
        anychatSDK.UserCameraControl(remoteUsrId, 1);

        // 打开对方的音频
        anychatSDK.UserSpeakControl(remoteUsrId, 1);

        // 打开自己的视频和音频，dwUserId为-1自己的ID
        anychatSDK.UserCameraControl(-1, 1);

        anychatSDK.UserSpeakControl(-1, 1);
    }

    /**
     * Common exit for hang-up, unlock, reject and the finish broadcast: it stops the ringtone,
     * sends call-control code 4, closes all four streams, leaves the room and logs out before
     * finishing.
     */
    private void cancelAction(){
        if (player != null){
            player.stop();
        }
        anychatSDK.VideoCallControl(
                4, remoteUsrId, 0,
                0, 0,
                "");
        // 取消打开别人的视频，dwUserId为目标用户ID
        anychatSDK.UserCameraControl(remoteUsrId, 0);
        // 取消打开别人的音频，dwUserId为目标用户ID
        anychatSDK.UserSpeakControl(remoteUsrId, 0);

        // 取消打开自己的视频，dwUserId为-1自己的ID
        anychatSDK.UserCameraControl(-1, 0);
        // 取消打开自己的音频，dwUserId为-1自己的ID
        anychatSDK.UserSpeakControl(-1, 0);

        releaseAnyChat();
        finish();
    }


    /**
     * Sends call-control code 2 with reason value 100104 and then runs cancelAction, so the peer
     * receives that message before the code 4 one.
     */
    private void rejectAction(){
        if (player != null) {
            player.stop();
        }
        // 拒绝视频通话请求
        anychatSDK.VideoCallControl(
                2, remoteUsrId, 100104,
                0, 0,
                "");
        cancelAction();
    }

    /**
     * 释放资源
     */
    private void releaseAnyChat() {
        anychatSDK.LeaveRoom(-1);
        anychatSDK.Logout();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Binds the remote surface again only when SDK option 83 reads 5, using the same bindVideo
        // and SetVideoUser pair as init.
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int index = anychatSDK.mVideoHelper.bindVideo(surface_remote.getHolder());
            anychatSDK.mVideoHelper.SetVideoUser(index, remoteUsrId);
        }
    }

    protected void onResume(){
        super.onResume();
    }

    protected void onPause(){
        super.onPause();
    }

    /**
     * Tears down in order: stop polling, release the sensor, unregister the receiver, stop the
     * animation and ringtone, leave the SDK, then broadcast SHOW_VIDEO_OFF so listeners learn that
     * this screen is gone.
     */
    protected void onDestroy(){
        super.onDestroy();

        handler.removeCallbacks(runnable);

        anychatSDK.mSensorHelper.DestroySensor();

        if (localReceive != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceive);
        }

        if (animationDrawable != null){
            animationDrawable.stop();
        }

        if (player != null){
            player.stop();
        }
        releaseAnyChat();

        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_OFF");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 录音授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result of request 8 is checked; a denial opens the settings dialog.
        if (grantResults.length > 0) {
            if (requestCode == 8) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext,getString(R.string.lb_permission_record_audio));
                }
            }
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean arg0) {
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int arg0, int arg1) {
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int arg0) {
    }

    @Override
    public void OnAnyChatLoginMessage(int arg0, int arg1) {
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int arg0, int arg1) {
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // A leave event matters only for the tracked peer: it shows a toast, resets remoteUsrId to
        // 0 and closes that user's streams.
        if (!bEnter) {
            if (dwUserId == remoteUsrId) {
                Toast.makeText(AnyVideoAct.this, "对方已离开！", Toast.LENGTH_SHORT).show();
            remoteUsrId = 0;

                // 取消打开别人的视频，dwUserId为目标用户ID
                anychatSDK.UserCameraControl(dwUserId, 0);
                // 取消打开别人的音频，dwUserId为目标用户ID
                anychatSDK.UserSpeakControl(dwUserId, 0);
            }
        } else {
            // An enter event is ignored while a peer is tracked. For example, if peer 7 leaves,
            // remoteUsrId becomes 0 and user 9 entering is bound and stored, after which a user 11
            // entering is ignored.
            if (remoteUsrId != 0) {
                return;
            }



            int index = anychatSDK.mVideoHelper.bindVideo(surface_remote
                    .getHolder());
            // 设置对方画面显示
            anychatSDK.mVideoHelper.SetVideoUser(index, dwUserId);

            // 显示对方的视频，注意：TargetUserId为目标用户ID，nIsPublishMsg为1时将发布一条广播消息
            anychatSDK.UserCameraControl(dwUserId, 1);
            // 显示对方的音频，注意：TargetUserId为目标用户ID，nIsPublishMsg为1时将发布一条广播消息
            anychatSDK.UserSpeakControl(dwUserId, 1);
            remoteUsrId = dwUserId;
        }
    }
    /**
     * Runs on the main thread through LocalBroadcastManager, so it can change views directly.
     */
    protected class LocalReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_FINISH".equals(intent.getAction())){
                cancelAction();

            }else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO".equals(intent.getAction())){
                tv_title.setText(tips!=null&&tips.length()>0?tips:"门禁提示访客呼叫");
                fl_call_bt.setVisibility(View.VISIBLE);
                playVoice();
            }else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_VIDEO_SHOW_VIDEO_TIP".equals(intent.getAction())){
                // Shows the tip, hides the back button and closes the screen 5000 ms later unless
                // the activity is already finishing; a failing dialog does not stop the timed
                // close.
                String tip = intent.getStringExtra("tip");
                try {
                    DialogUtils.showMessage(mContext,tip);
                }catch (Exception e){
                }

                ll_back.setVisibility(View.GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            finish();
                    }
                },5000);
            }
        }
    }


}

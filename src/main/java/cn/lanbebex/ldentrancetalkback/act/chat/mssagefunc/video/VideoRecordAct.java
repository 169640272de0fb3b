/*
 * Runs a hold-to-record video screen. Pressing the control button starts the camera recorder, a
 * Handler moves a progress bar on every 100 ms, and a CountDownTimer updates the elapsed-seconds
 * label. Dragging upward marks the take for cancellation. Releasing the button, or reaching the
 * time limit, either discards the file or saves it and shows the send panel. Sending grabs a
 * middle frame as a JPEG cover and passes the video and cover paths to a follow-up screen or
 * through a local broadcast. Meanwhile, background threads list existing album videos in the
 * shared fileList and put a thumbnail of the first usable one on the browse button.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.CreateTwVideoAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.CameraHelper;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.DiskUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.video.GetVideoUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvadex.videorecord_lib.VideoRecordUtils;
import com.dalvadex.videorecord_lib.VideoRecorder;
import com.dalvadex.videorecord_lib.widget.SendView;
import com.dalvadex.videorecord_lib.widget.VideoProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
public class VideoRecordAct extends BaseAct {
    private static final String TAG = "Recorder";
    private SyLR gp;
    private String bcType, bc;
    // Recording limit in milliseconds, 30 s by default. onCreate may replace it from cache, and
    // initView then derives the progress bar maximum from it.
    private long recordTime = 1000 * 30;
    private boolean isRecording = false;
    private TextView btn;
    private TextView btnInfo;
    private VideoRecorder videoRecorder;
    private File mOutputFile;
    /**
     * 录像计时器
     */
    private RecorderCountDown recorderCountDown;


    // Count of 100 ms ticks since recording started. On release, the touch handler treats zero as
    // a press too brief to have recorded anything.
    private int mProgress;

    private RelativeLayout recordLayout;
    private VideoProgressBar progressBar;
    /**
     * 前后摄像头标志
     */
    private int cameraPos = 0;
    private TextView view;
    private TextView btn_camera;
    private ImageView iv_roll;
    private RelativeLayout btn_close;
    private LinearLayout ll_browse;
    private ImageView btn_browse;
    private LinearLayout ll_roll;
    // Frame extracted by MyThread on a worker thread and then shown on the UI thread; it is
    // recycled in onDestroy.
    private Bitmap browserBit = null;
    // Filled by GetVideoThread off the main thread and read by the browse click, which hands the
    // whole list to VideoListAct.
    List<EntityVideo> fileList = new ArrayList<EntityVideo>();
    /**
     * 视频窗口触摸事件
     */
    View.OnTouchListener btnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //检查sd卡剩余容量是否小于500M，小于500M，不允许录制
            long sdcardFreeVolumeValue = DiskUtils.getSDFreeMBSize();
            // This check runs on every touch event, so with under 500 MB free even the down event
            // is refused and recording never starts.
            if (sdcardFreeVolumeValue < 500) {
                ToastUtil.show(mContext, getString(R.string.lb_volume_less_500));
                return false;
            }
            //判断按下还是抬起
            int action = event.getAction();
            switch (v.getId()) {
                case R.id.main_press_control:
                    //actionDown 录制  actionUp 停止
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            videoRecorder.record();
                            startView();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // y is relative to the button, so a negative y means the finger has
                            // moved above its top edge. More than 6 pixels above marks the take
                            // for cancellation, and moving back down clears the mark. Example: y =
                            // -10 gives zoom 10, so isCancel becomes true.
                            float y = event.getY();
                            float zoom = 0 - y;
                            //缩放距离
                            if (zoom > 6) {
                                isCancel = true;
                            } else {
                                isCancel = false;
                            }
                            moveView();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Release has three outcomes. If no progress tick has happened yet,
                            // there is nothing to keep. If fewer than 6 seconds have been counted,
                            // the file is discarded. Otherwise the file is saved and the send
                            // panel appears.
                            if (!isCancel) {
                                if (mProgress == 0) {
                                    stopView(false);
                                    return false;
                                } else if (countDown < 6) {
                                    videoRecorder.stopRecordUnSave();
                                    ToastUtil.show(mContext, "视频时间太短，至少6秒");
                                    stopView(false);
                                    return false;
                                } else {
                                    videoRecorder.stopRecordSave();
                                    stopView(true);
                                    mOutputFile = videoRecorder.getTargetFile();
                                }
                            } else {
                                videoRecorder.stopRecordUnSave();
                                ToastUtil.show(mContext, "取消保存");
                                stopView(false);
                            }
                            if (recorderCountDown != null) {
                                recorderCountDown.cancel();
                                recorderCountDown = null;
                            }
                            break;
                    }
            }
            return false;
        }
    };
    /**
     * 录像进度条结束监听器（录完规定时长）
     */
    VideoProgressBar.OnProgressEndListener listener = new VideoProgressBar.OnProgressEndListener() {
        @Override
        public void onProgressEndListener() {
            // Reaching the bar's maximum stops the recording with the file kept.
            progressBar.setCancel(true);
            videoRecorder.stopRecordSave();
        }
    };
    /**
     * 处理综合信息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 drives the progress. It paints the current tick and, while the recorder
            // reports recording, adds one and reposts itself 100 ms later. With a 30 s limit,
            // mMaxProgress is 300, which is reached after about 300 ticks.
            if (msg.what == 0) {
                progressBar.setProgress(mProgress);
                if (videoRecorder.isRecording()) {
                    mProgress += 1;
                    sendMessageDelayed(handler.obtainMessage(0), 100);
                }
            }
        }
    };
    /**
     * 返回按钮
     */
    private View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back from the send panel: the just-recorded file is deleted and the recording
            // controls return, so a new take can start.
            send.stopAnim();
            recordLayout.setVisibility(View.VISIBLE);
            videoRecorder.deleteTargetFile();
        }
    };
    /**
     * 发送按钮
     */
    private View.OnClickListener selectClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The target file is read again here because sendVideo builds everything from
            // mOutputFile.
            mOutputFile = videoRecorder.getTargetFile();
            send.stopAnim();
            recordLayout.setVisibility(View.VISIBLE);
            sendVideo();

        }
    };
    // Set while the finger is more than 6 px above the button; read on release and by both label
    // updaters.
    private boolean isCancel;
    // Panel with back and select actions, shown after a take is kept and hidden again by either
    // action.
    private SendView send;
    /**
     * 广播接收定义
     */
    private MyReceiver myReceiver;
    private String cache;
    private TextView btn_light;
    private Animation operatingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record_video);
        bcType = getIntent().getStringExtra("bcType");
        bc = getIntent().getStringExtra("bc");
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        cache = mApp.getCacheString("MsgBtnState_TAG");//取
        String cacheString = mApp.getCacheString("VDR_RECORED_TIME");//取
        // The cached limit is in seconds; for example "15" gives 15000 ms, and initView then sets
        // the progress maximum to 150 ticks. Integer.valueOf throws on a non-numeric string.
        if (!StringUtils.isEmpty(cacheString)) {
            recordTime = Integer.valueOf(cacheString)*1000;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The translucent status flag is or-ed in, so flags already set on the window stay
            // set.
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        initView();
        initBoard();
        // Existing videos are loaded here when storage permission is already granted, otherwise
        // once it is granted. The scan runs off the main thread.
        if (checkPermission()) {
            // When storage permission is not yet granted, the scan is started later from
            // onRequestPermissionsResult.
            new Thread(new GetVideoThread()).start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen is left only through the close button, a send,
        // or the finish broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thumbnail bitmap is recycled here, once the screen is going away.
        if (browserBit != null) {
            browserBit.recycle();
        }
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
        // The recorder and camera created in initView are released here, at the end of the
        // screen's life.
        videoRecorder.releaseMediaRecorder();
        videoRecorder.releaseCamera();
    }

    /**
     * 初始化视频窗口
     */
    private void initView() {
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        // The recorder is created before the listeners below, so the touch, camera-switch and
        // flash handlers can use it right away.
        videoRecorder = new VideoRecorder(this);
        videoRecorder.setSurfaceView(this, preview);

        send = (SendView) findViewById(R.id.view_send);

        btnInfo = (TextView) findViewById(R.id.tv_info);
        btn = (TextView) findViewById(R.id.main_press_control);
        btn.setOnTouchListener(btnTouch);
        send.backLayout.setOnClickListener(backClick);
        send.selectLayout.setOnClickListener(selectClick);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        btn_camera = (TextView) findViewById(R.id.btn_camera);
        progressBar = (VideoProgressBar) findViewById(R.id.main_progress_bar);
        progressBar.setOnProgressEndListener(listener);
        // mMaxProgress counts 100 ms ticks to match the handler's cadence: recordTime / 100 gives
        // 300 for 30 s.
        progressBar.setCancel(true);
        progressBar.mMaxProgress = recordTime / 100;
        btn_close = (RelativeLayout) findViewById(R.id.btn_close);

        btn_light = (TextView) findViewById(R.id.btn_light);
        btn_browse = (ImageView) findViewById(R.id.btn_browse);
        ll_browse = (LinearLayout) findViewById(R.id.ll_browse);
        ll_roll = (LinearLayout) findViewById(R.id.ll_roll);
        iv_roll = (ImageView) findViewById(R.id.iv_roll);
        // The spinner stays visible until stopRollAni hides it after the album scan.
        iv_roll.setVisibility(View.VISIBLE);
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_roll.startAnimation(operatingAnim);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRecordAct.this.finish();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Camera switching proceeds only when checkPermission returns true, which depends
                // solely on storage permission. A missing audio permission is requested but does
                // not block the switch.
                if (checkPermission()) {
                    videoRecorder.switchCamera();
                }
            }
        });
        btn_light.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0: flash off, 1: flash on
                int flashState = videoRecorder.didChangeLight();
                // The label follows the returned state; any value other than 0 or 1 leaves it
                // unchanged.
                if (flashState == 0) {
                    btn_light.setText(getResources().getString(R.string.lb_vdr_flash_light_off));
                } else if (1 == flashState) {
                    btn_light.setText(getResources().getString(R.string.lb_vdr_flash_light_on));
                }

            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRecordAct.this.finish();
            }
        });
        ll_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browse opens the list screen with the same gp, bcType and bc extras this screen
                // received, plus the scanned videos as a Serializable.
                if (fileList != null && fileList.size() > 0) {
                    Intent intent = new Intent(mContext, VideoListAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gp", gp);
                    bundle.putString("bcType", bcType);
                    bundle.putString("bc", bc);
                    bundle.putSerializable("video_list", (Serializable) fileList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.show(mContext, "暂无视频");
                }
            }
        });
    }

    /**
     * 初始化广播
     */
    private void initBoard() {
        // The receiver is registered locally so another screen can close this one by sending
        // ACTION_MSG_VIDEO_FINISH; it is unregistered in onDestroy.
        myReceiver = new MyReceiver();
        IntentFilter f1 = new IntentFilter();
        f1.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_FINISH");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, f1);
    }

    /**
     * 开始录制
     */
    private void startView() {
        startAnim();
        // Progress is reset and pending tick messages are removed before a fresh one is posted, so
        // only one chain of 100 ms ticks runs per take.
        mProgress = 0;
        handler.removeMessages(0);
        handler.sendMessage(handler.obtainMessage(0));

        // Any previous timer is cancelled so two countdowns never update the label at once.
        if (recorderCountDown != null) {
            recorderCountDown.cancel();
            recorderCountDown = null;
        }
        //进度条
        recorderCountDown = new RecorderCountDown(recordTime, 1000);
        recorderCountDown.start();

    }

    /**
     * 拖动效果
     */

    private void moveView() {
        // The label shows the counted seconds plus a hint: release to cancel while above the
        // threshold, slide up to cancel otherwise.
        if (isCancel) {
            btnInfo.setText(countDown + getString(R.string.lb_unit_second) + "（松手取消）");
        } else {
            btnInfo.setText(countDown + getString(R.string.lb_unit_second) + "（上滑取消）");
        }
    }

    /**
     * 停止录制
     *
     * @param showSendLayout 是否显示发送界面
     */

    private void stopView(boolean showSendLayout) {
        //重置图标
        stopAnim();
        // Every end of recording resets both tick sources and the label; the send panel replaces
        // the controls only when a file was kept.
        progressBar.setCancel(true);
        mProgress = 0;
        handler.removeMessages(0);
        if (recorderCountDown != null) {
            recorderCountDown.cancel();
            recorderCountDown = null;
        }
        btnInfo.setText("");
        if (showSendLayout) {
            //切换界面
            recordLayout.setVisibility(View.GONE);
            send.startAnim();
        }

    }


    /**
     * 动画处理
     */
    private void startAnim() {
        // Shrinks the press button to half size and enlarges the ring by 30% over 250 ms; stopAnim
        // runs the same values in reverse.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(btn,
                "scaleX", 1f, 0.5f), ObjectAnimator.ofFloat(btn, "scaleY", 1f,
                0.5f), ObjectAnimator.ofFloat(progressBar, "scaleX", 1f, 1.3f),
                ObjectAnimator.ofFloat(progressBar, "scaleY", 1f, 1.3f));
        animatorSet.setDuration(250).start();
    }

    /**
     * 动画处理
     */
    private void stopAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(btn,
                "scaleX", 0.5f, 1f), ObjectAnimator.ofFloat(btn, "scaleY", 0.5f,
                1f), ObjectAnimator.ofFloat(progressBar, "scaleX", 1.3f, 1f),
                ObjectAnimator.ofFloat(progressBar, "scaleY", 1.3f, 1f));
        animatorSet.setDuration(250).start();
    }

    /**
     * 停止转动动画
     */
    private void stopRollAni() {
        // Called from worker threads, so the view changes are posted to the UI thread; hides the
        // spinner and its container.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_roll.clearAnimation();
                iv_roll.setVisibility(View.GONE);
                ll_roll.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 录制倒计时方法
     */
    long finishedInt = 0;
    // Shared between the timer and the touch handler: finishedInt is elapsed milliseconds, and
    // countDown is elapsed whole seconds plus one.
    long countDown = 0;

    private class RecorderCountDown extends CountDownTimer {

        public RecorderCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "===onFinish");
            // Reaching the limit keeps the file and opens the send panel.
            videoRecorder.stopRecordSave();
            stopView(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example with a 30000 ms limit: millisUntilFinished of 27400 gives finishedInt 2600
            // and countDown 3. The first tick, fired right at start, shows 1.
            finishedInt = recordTime - millisUntilFinished;
            countDown = (finishedInt / 1000) + 1;
            if (isCancel) {
                btnInfo.setText(countDown + getString(R.string.lb_unit_second) + "（松手取消）");
            } else {
                btnInfo.setText(countDown + getString(R.string.lb_unit_second) + "（上滑取消）");
            }
        }
    }

    private void sendVideo() {
        MediaMetadataRetriever retriever = null;
        Bitmap frame = null;
        Bitmap scaledBitmap = null;
        // The cover file is obtained before the try block so its path is still available for
        // sending afterwards.
        File imageFile = CameraHelper.getOutputMediaFile(1);
        try {
            retriever = new MediaMetadataRetriever();
            Log.i(TAG, mOutputFile.getAbsolutePath());
            // A missing video, or a frame that cannot be read, returns silently and leaves the
            // screen open without sending.
            if (!mOutputFile.exists()) {
                return;
            }
            retriever.setDataSource(mOutputFile.getAbsolutePath().toString());
            // Duration metadata is in milliseconds, while getFrameAtTime takes microseconds, so
            // the middle frame sits at duration/2*1000. For example, 10000 ms gives 5000000 µs.
            // Without a usable duration, the frame at 2000 µs is used instead.
            String s1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtils.isEmpty(s1)) {
                if (Long.parseLong(s1) > 0) {
                    frame = retriever.getFrameAtTime(Long.parseLong(s1) / 2 * 1000);
                } else {
                    frame = retriever.getFrameAtTime(2000);
                }
            } else {
                frame = retriever.getFrameAtTime(2000);
            }
            if (frame == null) {
                return;
            }
            // The copy is written as JPEG at quality 100; both bitmaps are recycled in finally
            // whether or not the write succeeds.
            scaledBitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), null, false);
            imageFile.createNewFile();
            OutputStream fOut = null;
            fOut = new FileOutputStream(imageFile);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            //========保存到sd卡第三方可立即查看
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return;
        } finally {
            if (frame != null) {
                frame.recycle();
            }
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
        }
        //========保存到相册第三方可立即查看
        MediaScannerConnection.scanFile(mContext,
                new String[]{mOutputFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("MediaScanWork", "mNewPhotoFile " + path + " was scanned seccessfully: " + uri);
                    }
                });
        // When bc is "takeVideo", the screen opens CreateTwVideoAct with the video, cover, gp and
        // bcType. Any other value broadcasts ACTION_MSG_VIDEO_RECORD_END with only the two paths.
        // Both routes close this screen.
        if ("takeVideo".equals(bc)) {
            Intent intent = new Intent(mContext, CreateTwVideoAct.class);
            intent.putExtra("video", mOutputFile.getAbsoluteFile().toString());
            intent.putExtra("img", imageFile.getAbsolutePath());
            intent.putExtra("gp", gp);
            intent.putExtra("bcType", bcType);
            startActivity(intent);
            finish();
        } else {
            Intent mIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_RECORD_END");
            mIntent.putExtra("video", mOutputFile.getAbsoluteFile().toString());
            mIntent.putExtra("img", imageFile.getAbsolutePath());

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            finish();
        }
        try {
            MediaScannerConnection.scanFile(this, new String[]{}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any screen sending this local action closes the recorder.
            if ("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_VIDEO_FINISH".equals(intent.getAction())) {
                VideoRecordAct.this.finish();
            }
        }
    }

    /**
     * 权限请求
     */
    private boolean checkPermission() {
        // Audio permission is requested here but never affects the return value; only missing
        // storage permission returns false. Request codes 8 and 2 are matched in
        // onRequestPermissionsResult. Before Android M, a settings dialog is shown instead of a
        // request.
        if (!PermissionUtils.hasCanRecordAudio(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
            }
        }
        if (!MyAlbumAct.checkReadPermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, 2);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked for each code; for code 2 that is
        // WRITE_EXTERNAL_STORAGE. A grant for code 2 starts the album scan that onCreate skipped,
        // and a denial for code 321 shows the camera permission dialog.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 321:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                    break;
                case 2:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                    } else {
                        new Thread(new GetVideoThread()).start();
                    }
                    break;
                case 8:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
                    }
                    break;
            }
        }
    }

    public class GetVideoThread implements Runnable {
        @Override
        public void run() {
            // The scan is repeated once if it returns nothing. The list is then cleared and
            // refilled so the browse click sees the latest result.
            List<EntityVideo> allFiles = GetVideoUtils.getAlbumVideo(mContext, mApp);
            if (allFiles.size() == 0) {
                List<EntityVideo> allFiles2 = GetVideoUtils.getAlbumVideo(mContext, mApp);
                allFiles = allFiles2;
            }
            fileList.clear();
            fileList.addAll(allFiles);
            // Thumbnail work moves to another thread; with no videos, the spinner is hidden at
            // once.
            if (fileList.size() > 0) {
                try {
                    new Thread(new MyThread(fileList)).start();
                } catch (Exception e) {
                    Log.e("Recorder", "", e);
                    stopRollAni();
                } catch (Throwable e) {
                    stopRollAni();
                }
            } else {

                stopRollAni();
            }
        }
    }

    public class MyThread implements Runnable {
        List<EntityVideo> files;

        public MyThread(List<EntityVideo> filess) {
            files = filess;
        }

        @Override
        public void run() {
            // Walks the videos in list order and stops at the first existing .mp4 that yields a
            // thumbnail; videos whose frame extraction fails are skipped.
            if (files == null || (files != null && files.size() == 0)) {

                stopRollAni();
                return;
            }
            for (final EntityVideo entityVideo : files) {
                final File file = new File(entityVideo.getVideoPath());
                if (new File(entityVideo.getVideoPath()).exists() && file.getName().endsWith(".mp4")) {
                    // The cache name is "nh_" + base name + ".jpg". Past 40 characters, only the
                    // part from index 30 is kept; for example, a 46-character name keeps its last
                    // 16.
                    String newImgName = "nh_" + new File(entityVideo.getVideoPath()).getName().replace(".mp4", "") + ".jpg";
                    if (newImgName.length() > 40) {
                        newImgName = newImgName.substring(30);
                    }
                    final File newFilePath = new File(FileUitl.getTempFilePath(), newImgName);
                    // With a thumbnail path, the loop ends on this video unless frame extraction
                    // fails. It loads the existing thumbnail if there is one, otherwise a cached
                    // "vv_" copy named from the text after "thumbnails/", otherwise a fresh frame
                    // saved under that name. A path without "thumbnails/" shows nothing but still
                    // ends the loop.
                    if (entityVideo.getThumbPath() != null) {
                        if (new File(entityVideo.getThumbPath()).exists()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.getInstance().displayImage("file://" + new File(entityVideo.getThumbPath()), btn_browse, ImageUtil.getImageOptionsInstance());
                                }
                            });

                        } else {
                            String[] thumbParts = entityVideo.getThumbPath().split("thumbnails/");
                            if (thumbParts.length > 1) {
                                String video_share = thumbParts[1];
                                String vvName = "vv_" + video_share;
                                final File vvPath = new File(FileUitl.getTempFilePath(), vvName);
                                if (vvPath.exists()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.getInstance().displayImage("file://" + vvPath, btn_browse, ImageUtil.getImageOptionsInstance());
                                        }
                                    });

                                } else {
                                    try {
                                        browserBit = VideoRecordUtils.retriveVideoSecFrameFromVideo(file.getAbsolutePath(), 0);
                                    } catch (Throwable e) {
                                        continue;
                                    }
                                    if (browserBit == null) {
                                        continue;
                                    }
                                    CameraUtil.saveBitmap(vvPath.getAbsolutePath(), browserBit);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_browse.setImageBitmap(browserBit);
                                        }
                                    });
                                }
                            }
                        }
                        stopRollAni();
                        break;
                    } else if (newFilePath.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().displayImage("file://" + newFilePath.getAbsolutePath(), btn_browse, ImageUtil.getImageOptionsInstance());
                            }
                        });
                        stopRollAni();
                        break;
                    } else {
                        try {
                            browserBit = VideoRecordUtils.retriveVideoSecFrameFromVideo(file.getAbsolutePath(), 0);
                        } catch (Throwable e) {
                            continue;
                        }
                        if (browserBit == null) {
                            continue;
                        }
                        stopRollAni();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_browse.setImageBitmap(browserBit);
                            }
                        });
                        CameraUtil.saveBitmap(newFilePath.getAbsolutePath(), browserBit);
                        break;
                    }
                }
            }
            // Also reached when no file qualified, so the spinner is hidden in every case.
            stopRollAni();
        }
    }
}

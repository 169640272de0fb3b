/*
 * Plays one video from an intent URL on a SurfaceView through a MediaPlayer, with a seek bar, an
 * elapsed/total time label and a play/pause button. onResume creates the player and registers the
 * surface callback. surfaceCreated then calls play(), which resolves the source, prepares it
 * asynchronously and starts it once prepared. onPause stops and releases the player, so each
 * resume builds a fresh one. A Timer fires every 100 ms and posts to a main-thread Handler that
 * moves the seek bar. The bottom bar slides in and out on taps, a downward drag closes the screen,
 * and each open sends a log intent whose action depends on the type extra. A remote file that is
 * missing from the temp directory is streamed and downloaded in the background for later runs.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.msg.VideoMsg;
import cn.lanbebex.ldentrancetalkback.service.LogActionService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放视频界面
 */
public class PlayVideoSurfaceAct extends BaseAct implements View.OnClickListener {
    /**
     * This value and SMALL_VIDEO are compared with the "type" extra to pick which log action
     * onCreate sends. Any other type sends nothing.
     */
    public static final String TYPE_SHARE_VIDEO = "TYPE_SHARE_VIDEO";
    public static final String SMALL_VIDEO = "SMALL_VIDEO";
    private static final String TAG = "PlayVideoSurfaceAct";
    private MediaPlayer mediaPlayer; // 媒体对象播放类
    private SurfaceView sfv_play_view;

    private TextView tv_time;
    private ImageView iv_video;
    private SeekBar seekBar;
    /**
     * The Timer is created with the activity, scheduled at the end of onCreate and cancelled in
     * onDestroy. Its thread never touches views directly.
     */
    private Timer mTimer = new Timer();
    private String url;
    /**
     * The video size is filled in by the size-changed listener. A zero width or height means the
     * size is still unknown, and onConfigurationChanged returns early.
     */
    private int mVideoHeight; // 视频的高度
    private int mVideoWidth; // 视频的宽度
    private int mSurfaceViewWidth; // 屏幕的宽度
    private int mSurfaceViewHeight;// 屏幕的高度
    private TripShare ts;
    private GMsg msg;
    private String type;
    private VideoMsg vm;
    private LinearLayout ll_bottom;
    private Animation bShowAction;
    private Animation bHiddenAction;
    /**
     * The slide duration in milliseconds. It is also the delay before the bottom bar's visibility
     * is switched, so the view stays on screen while it slides.
     */
    private int aminDuration = 300;
    /**
     * True while the user drags the seek bar. hiddenBottom does nothing during a drag.
     */
    private Boolean touchSeebar = false;
    private FrameLayout rl_top_id;
    private float downY;
    private float viewYdown;
    private float maxOffset;
    /**
     * The drag distance that limits the close gesture. Set to 150 in onCreate, so a downward drag
     * past 150 / 3 = 50 finishes the activity.
     */
    private float rlHeight;
    private float rl_top_idY;
    /**
     * One instance is kept so that onPause removes the same callback object that onResume added.
     */
    private SurfaceViewListener surfaceViewListener = new SurfaceViewListener();
    int count;
    long firClick;
    long secClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = this.getIntent().getStringExtra("url");
        type = this.getIntent().getStringExtra("type");
        msg = (GMsg) getIntent().getSerializableExtra("msg");

        if (msg != null && !StringUtils.isEmpty(msg.getMsg())) {
            vm = VideoMsg.fromJson(msg.getMsg());
            ts = TripShare.fromJson(msg.getMsg());
        }
        // With 150, the close threshold in dispatchTouchEvent is 50 touch units, and upward travel
        // is clamped at -150.
        rlHeight = 150;

        setContentView(R.layout.act_play_video);
        sfv_play_view = (SurfaceView) findViewById(R.id.sfv_play_view);
        rl_top_id = (FrameLayout) findViewById(R.id.rl_top_id);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottm);
        iv_video.setOnClickListener(this);

        // The bar slides in from one bar-height below its place (y from 1f to 0f of its own
        // height). bHiddenAction does the reverse, from 0f to 1f.
        bShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        bHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        bShowAction.setDuration(aminDuration);
        bHiddenAction.setDuration(aminDuration);

        // When the layout starts with the bar visible, it hides itself after 3000 ms.
        if (ll_bottom.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hiddenBottom();
                }
            }, 3000);
        }
        // Each touch event on the surface toggles the bar. Returning false leaves the event
        // unconsumed.
        sfv_play_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ll_bottom.getVisibility() == View.VISIBLE) {
                    hiddenBottom();
                } else {
                    showBottom();
                }
                return false;
            }
        });

        // 按视频类型上报播放日志
        if (!StringUtils.isEmpty(type) && type.equals(TYPE_SHARE_VIDEO)) {
            // Extras with empty values are left out. lng and lat are added whenever a TripShare
            // exists, whatever their values.
            Intent intent;
            intent = new Intent(mContext, LogActionService.class);
            intent.putExtra("act", "PHOTO_100002");
            if (msg != null && !StringUtils.isEmpty(msg.getGno())) {
                intent.putExtra("gno", msg.getGno());
            }
            if (msg != null && !StringUtils.isEmpty(msg.getGmid())) {
                intent.putExtra("gmid", msg.getGmid());
            }
            if (ts != null && !StringUtils.isEmpty(ts.getSta())) {
                intent.putExtra("sta", ts.getSta());
            }
            if (ts != null) {
                intent.putExtra("lng", ts.getLng());
                intent.putExtra("lat", ts.getLat());
            }
            mContext.startService(intent);
        } else if (!StringUtils.isEmpty(type) && type.equals(SMALL_VIDEO)) {
            // Same shape as the share branch, but with a different act code and location fields
            // taken from the VideoMsg.
            Intent intent;
            intent = new Intent(mContext, LogActionService.class);
            intent.putExtra("act", "VIDEO_100001");
            if (msg != null && !StringUtils.isEmpty(msg.getGno())) {
                intent.putExtra("gno", msg.getGno());
            }
            if (msg != null && !StringUtils.isEmpty(msg.getGmid())) {
                intent.putExtra("gmid", msg.getGmid());
            }
            if (vm != null && !StringUtils.isEmpty(vm.getState())) {
                intent.putExtra("state", vm.getState());
            }
            if (vm != null && !StringUtils.isEmpty(vm.getCity())) {
                intent.putExtra("city", vm.getCity());
            }
            if (vm != null) {
                intent.putExtra("lng", vm.getLng());
                intent.putExtra("lat", vm.getLat());
            }
            mContext.startService(intent);
        }
        // The first run is immediate, then every 100 ms until the task or the timer is cancelled.
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * The animation starts first, and GONE is set only after aminDuration, so the slide-out is
     * visible before the view drops out of layout.
     */
    private void hiddenBottom() {
        if (!touchSeebar) {
            ll_bottom.startAnimation(bHiddenAction);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ll_bottom.setVisibility(View.GONE);
                }
            }, aminDuration);
        }
    }

    /**
     * Unlike hiddenBottom, this ignores touchSeebar.
     */
    private void showBottom() {
        ll_bottom.startAnimation(bShowAction);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_bottom.setVisibility(View.VISIBLE);
            }
        }, aminDuration);
    }

    /**
     * 横竖屏切换调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The ratios below divide by the video dimensions, so nothing is resized before the video
        // size is known.
        if (mVideoHeight == 0 || mVideoWidth == 0) {
            return;
        }
        if (newConfig != null && Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mSurfaceViewWidth = dm.widthPixels;
            mSurfaceViewHeight = dm.heightPixels;
            // Example: with a 1080-pixel-wide screen and a 640x360 video, 1080 * 360 / 640 = 607
            // pixels high, full width.
            int sfvHeight = (mSurfaceViewWidth * mVideoHeight) / mVideoWidth;
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sfvHeight);
            sfv_play_view.setLayoutParams(para);
        } else if (newConfig != null && Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            // This uses the mSurfaceViewWidth last stored by the portrait branch or the size
            // listener, not a fresh reading. For example, 1080 * 640 / 360 = 1920 pixels wide,
            // full height.
            int sfvWidth = (mSurfaceViewWidth * mVideoWidth) / mVideoHeight;
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(sfvWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            sfv_play_view.setLayoutParams(para);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause releases and nulls the player, so a new one is built on each return to the
        // foreground.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        sfv_play_view.getHolder().setKeepScreenOn(true);
        // Registering the callback leads to surfaceCreated, which calls play(). play() therefore
        // needs the player built above first.
        sfv_play_view.getHolder().addCallback(surfaceViewListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before the release so that later surface events do not call
        // play() on a released or null player.
        sfv_play_view.getHolder().removeCallback(surfaceViewListener);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 播放器可能已在onPause中释放，定时器需始终停止
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();
        // This block runs only if the player is still set and playing. After a normal onPause,
        // mediaPlayer is already null and only the timer cleanup above applies.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                handleProgress.removeCallbacks(mTimerTask);
                handleProgress.removeMessages(0);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                mTimer = null;
            }
        }
    }

    /**
     * It needs a non-null mediaPlayer, which onResume creates. An empty URL or an http URL with no
     * file name dismisses the progress dialog keyed by TAG and plays nothing. Listeners are
     * attached after prepareAsync, before its callback can arrive on the main thread.
     */
    public void play() throws Exception {
        Log.i("PlayVideoSurfaceAct", "url=" + url);
        if (url == null || url.length() == 0) {
            DialogUtils.disProgress(TAG);
            return;
        }
        // The cache key is the text after the last slash. For example, a URL ending
        // ".../a/clip.mp4" gives "clip.mp4" in the temp directory.
        if (url.startsWith("http")) {
            int i = url.lastIndexOf("/");
            if (i < 0) {
                Log.i("PlayVideoSurfaceAct", "key not found1");
                DialogUtils.disProgress(TAG);
                return;
            }
            String key = url.substring(i + 1);
            if (key == null || key.length() == 0) {
                Log.i("PlayVideoSurfaceAct", "key not found2");
                DialogUtils.disProgress(TAG);
                return;
            }
            File fi = new File(FileUitl.getTempFilePath(), key);
            // When the file is not cached, the download starts in the background while this call
            // streams the remote URL. When it is cached, the local file path replaces url.
            if (!fi.exists()) {
                new Thread(new MyThread()).start();
            } else {
                url = fi.getAbsolutePath();
            }
        } else {
            // A non-http value with no slash is taken as a bare file name in the temp directory.
            // Any other path is used as given.
            if (url.lastIndexOf("/") < 0) {
                File fi = new File(FileUitl.getTempFilePath(), url);
                url = fi.getAbsolutePath();
            }
        }

        // reset returns the player to its idle state, which setDataSource requires.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(url); // 设置数据源
        mediaPlayer.setLooping(false);
        mediaPlayer.setDisplay(sfv_play_view.getHolder()); // 把视频画面输出到SurfaceView
        // prepareAsync returns at once, and playback starts only in onPrepared below.
        mediaPlayer.prepareAsync(); // 缓冲
        // Returning false lets MediaPlayer go on to call the completion listener after an error.
        // This listener is replaced by the one set further down.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start(); // 播放
                if (mp != null && mp.isPlaying()) {
                    // The seek bar's maximum is the duration in milliseconds, so a seek bar
                    // position can be passed straight to seekTo.
                    seekBar.setMax(mp.getDuration());
                    tv_time.setText(getString(R.string.lb_page_pages,
                            StringUtils.getDuration(mp.getCurrentPosition()),
                            StringUtils.getDuration(mp.getDuration())));
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchSeebar = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchSeebar = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The Handler's setProgress calls arrive with fromUser
                // false, so the periodic updates do not trigger seeks.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int iWidth, int iHeight) {
                // A zero dimension is ignored, which keeps the stored size and avoids dividing by
                // zero.
                if (iWidth == 0 || iHeight == 0)
                    return;
                mVideoHeight = iHeight;
                mVideoWidth = iWidth;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mSurfaceViewWidth = dm.widthPixels;
                mSurfaceViewHeight = dm.heightPixels;
                int sfvHeight = 0;
                // 如果是竖屏
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Example: 1080 * 720 / 1280 = 607 pixels high for a 1280x720 video on a
                    // 1080-wide screen.
                    sfvHeight = (mSurfaceViewWidth * iHeight) / iWidth;
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, sfvHeight);
                    sfv_play_view.setLayoutParams(para);
                } else {
                    // In landscape the width follows the screen height. Example: 1080 * 1280 / 720
                    // = 1920 pixels wide.
                    int sfvWidth = (mSurfaceViewHeight * mVideoWidth) / mVideoHeight;
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(sfvWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    sfv_play_view.setLayoutParams(para);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // After completion, isPlaying is false, so handleMessage returns early and the
                // periodic updates stop moving the bar.
                handleProgress.removeCallbacks(mTimerTask);
                if (mp != null && mp.isPlaying()) {
                    tv_time.setText(getString(R.string.lb_page_pages,
                            StringUtils.getDuration(0L),
                            StringUtils.getDuration(mp.getDuration())));
                }
                // The bar goes back to zero and the play icon is shown, so the next tap calls
                // start(), which replays from the beginning after completion.
                seekBar.setProgress(0);
                iv_video.setImageResource(R.drawable.video_play);
            }
        });
    }

    // 开始播放或继续播放
    private void start() {
        // This resumes from the paused position, or from the beginning after completion.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    // 暂停播放
    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Runs on the Timer thread every 100 ms. It only posts a message, so all view updates happen
     * in handleProgress. No message is posted while the seek bar is pressed, so a drag is not
     * overwritten.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (mediaPlayer == null)
                    return;
                if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
                    handleProgress.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The Handler is created on the main thread with the activity, so handleMessage runs on the UI
     * thread. The mMax > 0 check skips updates while the duration is unknown.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            if (mediaPlayer == null || !mediaPlayer.isPlaying())
                return;
            int position = mediaPlayer.getCurrentPosition();
            int mMax = mediaPlayer.getDuration();
            if (mMax > 0) {
                seekBar.setProgress(position);
                tv_time.setText(getString(R.string.lb_page_pages,
                        StringUtils.getDuration(position),
                        StringUtils.getDuration(mMax)));
            }
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon shows the action the next tap will take: play while paused and pause while
        // playing.
        if (id == R.id.iv_video) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                iv_video.setImageResource(R.drawable.video_play);
                pause();
            } else {
                iv_video.setImageResource(R.drawable.video_pause);
                start();
            }

        }
    }

    /**
     * super runs first, so child views still receive every event. The return value only reports
     * whether this gesture code used the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        boolean handled = true;
        float moveY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = moveY;
                viewYdown = sfv_play_view.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float disY = ev.getY() - downY;//离down时y的距离
                float currY = viewYdown + disY;//view的y坐标
                // Keeps the largest vertical distance seen since the drag began.
                maxOffset = maxOffset > Math.abs(disY) ? maxOffset : Math.abs(disY);

                if (disY > 0) {
                    // rl_top_idY is currY, but never lower than -rlHeight.
                    rl_top_idY = currY > -Math.abs(rlHeight) ? currY : -Math.abs(rlHeight);
                    // Once currY reaches -rlHeight or below, downY is shifted so that later
                    // distances are measured from the clamp point.
                    if (currY <= -rlHeight) {
                        downY = downY + currY + rlHeight;
                    }
                    // 下拉超过一定距离时关闭界面
                    if (rl_top_idY > rlHeight / 3) {
                        finish();
                    }
                    break;
                }
                // Moves that are not downward are reported as unhandled.
                handled = false;
                break;
            case MotionEvent.ACTION_UP:
                if (rl_top_id != null) {
                    rl_top_id.getY();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Only surfaceCreated acts. Any exception from play() is caught here and nothing is shown to
     * the user.
     */
    class SurfaceViewListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                play();
            } catch (Exception e) {

            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Uses the same last-segment key as play() and reads the url field when it runs. It writes to
     * key + ".part" and renames to key only after the stream ends, so play()'s exists check sees
     * only completed files. Any failure ends the thread silently.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            try {
                if (url == null)
                    return;
                int i = url.lastIndexOf("/");
                if (i < 0) {
                    Log.i(TAG, "key not found1");
                    return;
                }
                String key = url.substring(i + 1);
                if (key == null || key.length() == 0) {
                    Log.i(TAG, "key not found2");
                    return;
                }
                File fi = new File(FileUitl.getTempFilePath(), key);
                if (!fi.exists()) {
                    URL url_img = new URL(url);
                    InputStream is = url_img.openConnection().getInputStream();
                    // Copies the stream in 2048-byte chunks until read returns -1.
                    byte[] bs = new byte[2048];
                    int len = 0;
                    File part = new File(FileUitl.getTempFilePath(), key + ".part");
                    OutputStream os = new FileOutputStream(part);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                    os.close();
                    is.close();
                    part.renameTo(fi);
                }
            } catch (Exception e) {
            }
        }
    }

}

// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (not served
// here). It plays through an android.widget.VideoView (MediaPlayer) and keeps GSY's state machine,
// start-button logic and callbacks as far as the app uses them. Its child views are made in code:
// the VideoView, the subclass's getLayoutId() layout over it, an empty thumb layer and the start
// button.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    private static final int CURRENT_STATE_PAUSE = 5;
    private static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected View mStartButton;
    protected RelativeLayout mThumbImageViewLayout;

    private VideoView mVideoView;
    private String mUrl;
    private boolean mLooping;
    private boolean mThumbPlay;
    private boolean mShowPauseCover;
    private int mDismissControlTime;
    private GSYVideoProgressListener mProgressListener;
    private VideoAllCallBack mVideoAllCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
                return;
            }
            if (mProgressListener != null) {
                int duration = mVideoView.getDuration();
                int position = mVideoView.getCurrentPosition();
                int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
                mProgressListener.onProgress(progress, mVideoView.getBufferPercentage(), position, duration);
            }
            mHandler.postDelayed(this, 300);
        }
    };

    private final Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                mVideoView.stopPlayback();
                onPlayError();
            }
        }
    };

    /**
     * fullFlag is ignored here; in GSYVideoPlayer it marks the player as the full-screen copy.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mStartButton = start;
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mHandler.removeCallbacks(mTimeOutTask);
                mp.setLooping(mLooping);
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mTimeOutTask);
                onPlayError();
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mUrl);
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setStateAndUi(CURRENT_STATE_PLAYING);
                }
                return false;
            }
        });
    }

    /** The layout put over the video; 0 = none. */
    public int getLayoutId() {
        // This stub returns 0, so nothing is inflated unless a subclass overrides it;
        // GSYVideoPlayer's StandardGSYVideoPlayer returns its standard control layout.
        return 0;
    }

    /**
     * cacheWithPlay and title are ignored here. In GSYVideoPlayer, cacheWithPlay true caches the
     * stream while it plays, and the title is shown in the title bar.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Thumb play, the control dismiss time and the pause cover are only stored in this stub.
     * GSYVideoPlayer uses them to start playing from a tap on the thumb, to hide the controls
     * after that many ms, and to show a frame while paused.
     */
    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl);
        }
        prepareVideo();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mVideoView.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public View getStartButton() {
        return mStartButton;
    }

    /** Stops and drops the media; the player goes back to its normal state. */
    public void release() {
        mHandler.removeCallbacks(mTimeOutTask);
        mHandler.removeCallbacks(mProgressTask);
        mVideoView.stopPlayback();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void changeUiToPreparingShow() {
        mThumbImageViewLayout.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        mThumbImageViewLayout.setVisibility(INVISIBLE);
        mStartButton.setVisibility(VISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        mThumbImageViewLayout.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
    }

    private void changeUiToIdleShow() {
        mThumbImageViewLayout.setVisibility(VISIBLE);
        mStartButton.setVisibility(VISIBLE);
    }

    private void prepareVideo() {
        if (mUrl == null) {
            return;
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        mHandler.removeCallbacks(mTimeOutTask);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        int timeOut = GSYVideoManager.instance().getTimeOut();
        if (timeOut > 0) {
            mHandler.postDelayed(mTimeOutTask, timeOut);
        }
    }

    private void clickStartIcon() {
        if (mUrl == null) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) {
                if (mCurrentState == CURRENT_STATE_NORMAL) {
                    mVideoAllCallBack.onClickStartIcon(mUrl);
                } else {
                    mVideoAllCallBack.onClickStartError(mUrl);
                }
            }
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            mVideoView.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mUrl);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mVideoView.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mUrl);
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            prepareVideo();
        }
    }

    private void onPlayError() {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl);
        }
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                mHandler.post(mProgressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                mHandler.post(mProgressTask);
                break;
            case CURRENT_STATE_PAUSE:
                break;
            default:
                changeUiToIdleShow();
                break;
        }
        updateStartImage();
    }
}

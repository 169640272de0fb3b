/*
 * Customises the GSY standard player with its own layout, a hidden start button and a loading
 * indicator. The parent's UI state changes drive the indicator: it is shown while preparing, but
 * only when the network is connected, and while buffering, and hidden once playback shows. Callers
 * can also show or hide the start button and the indicator directly.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.opentw.OpenTwUtils;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class StandardVideoPlayer extends StandardGSYVideoPlayer {
    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;
    ImageView iv_loading;

    public StandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // The lookups follow super.init so they run against the layout built from getLayoutId.
        super.init(context);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The thumbnail layout is made visible only when the state is -1, normal or error; other
        // states leave it as it is.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
    }

    @Override
    public int getLayoutId() {

        return R.layout.video_layout_cover;

    }

    @Override
    protected void updateStartImage() {
        // Overriding the parent's update keeps the start button invisible whatever the play state;
        // showStartBtn brings it back.
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setVisibility(INVISIBLE);
        }
    }
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        if (NetUtils.isNetworkConnected(mContext)) {
            showLoading();
        }
    }

    @Override
    protected void   changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingBufferingShow(){
        super.changeUiToPlayingBufferingShow();
        showLoading();
    }

    public void showStartBtn() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setVisibility(VISIBLE);
        }
    }

    public void hideStartBtn() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setVisibility(INVISIBLE);
        }
    }

    public void showLoading() {
        // The indicator's animation comes from OpenTwUtils.createLoadingAni; hideLoading clears it
        // before hiding the view.
        iv_loading.setVisibility(VISIBLE);
        OpenTwUtils.createLoadingAni(mContext, iv_loading);
    }

    public void hideLoading() {
        iv_loading.clearAnimation();
        iv_loading.setVisibility(GONE);
    }

}

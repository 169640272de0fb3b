// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager: the shared player
// settings and the player that is currently playing, so releaseAllVideos can stop it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private List<VideoOptionModel> optionModelList;
    private int timeOut;
    private StandardGSYVideoPlayer currentPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** ijkplayer options; MediaPlayer has none, so they are only kept. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    /** Preparing longer than timeOut ms counts as a play error (0 = no limit). */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /** Called by the player that starts preparing. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        currentPlayer = player;
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = INSTANCE.currentPlayer;
        INSTANCE.currentPlayer = null;
        if (player != null) {
            player.release();
        }
    }
}

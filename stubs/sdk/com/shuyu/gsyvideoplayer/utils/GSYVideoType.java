// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.GSYVideoType: global render
// settings. They are kept; the stand-in player's VideoView always keeps the video's aspect ratio.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;

    private static int showType = SCREEN_TYPE_DEFAULT;
    private static boolean mediaCodecTexture;

    public static void enableMediaCodecTexture() {
        mediaCodecTexture = true;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}

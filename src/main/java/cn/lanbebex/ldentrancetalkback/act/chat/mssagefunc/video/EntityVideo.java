/*
 * Plain holder for one video's file path and thumbnail path. Both start null and change only
 * through the setters, which do no checks.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

/**
 * 相册里的一个视频：视频文件路径和缩略图路径（没有缩略图时为 null）。
 */
public class EntityVideo {
    private String videoPath;
    private String thumbPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}

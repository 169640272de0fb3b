/*
 * Plain holder pairing a path with a long time; toString prints both, quoting the number like the
 * path.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.getvideopic;

public class VideoEditInfo {
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}

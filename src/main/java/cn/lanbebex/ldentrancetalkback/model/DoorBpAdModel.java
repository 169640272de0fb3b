/*
 * Entity stored in the xUtils table DoorBpAdModel and used as the element type of BpModel.datas,
 * so Gson fills it when a BpModel is parsed. It repeats the four columns of DoorAdModel and adds
 * mid, maxRandomRange, cursorGno and tp.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DoorBpAdModel")
public class DoorBpAdModel extends EntityData {
    /**
     * Three lowercase string constants; any comparison against them through equals is
     * case-sensitive.
     */
    public static final String BP = "bp";
    public static final String MSA = "msa";
    public static final String DEF = "def";
    @Column(name = "msgId")
    private String msgId;
    @Column(name = "gno")
    private String gno;
    @Column(name = "preloadVideo")
    private String preloadVideo;
    @Column(name = "coverImg")
    private String coverImg;
    @Column(name = "mid")
    private String mid;
    /**
     * Stored per row as an int column and defaults to 0 when absent. BpModel carries a separate
     * maxRandomRange at list level, and nothing here links the two values.
     */
    @Column(name = "maxRandomRange")
    private int maxRandomRange;
    /**
     * A second group-number-like string beside gno; both are plain text columns with no link
     * enforced here.
     */
    @Column(name = "cursorGno")
    private String cursorGno;
    /**
     * tp is free text with no check in this class.
     */
    @Column(name = "tp")
    private String tp;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getPreloadVideo() {
        return preloadVideo;
    }

    public void setPreloadVideo(String preloadVideo) {
        this.preloadVideo = preloadVideo;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getMaxRandomRange() {
        return maxRandomRange;
    }

    public void setMaxRandomRange(int maxRandomRange) {
        this.maxRandomRange = maxRandomRange;
    }

    public String getCursorGno() {
        return cursorGno;
    }

    public void setCursorGno(String cursorGno) {
        this.cursorGno = cursorGno;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }
}

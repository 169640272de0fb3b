/*
 * Entity stored in the xUtils table DoorAdModel with four string columns. It is the element type
 * of DoorAdResp.groupAds, so Gson fills instances when that reply is parsed. It has no fromJson of
 * its own.
 */
package cn.lanbebex.ldentrancetalkback.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DoorAdModel")
public class DoorAdModel extends EntityData {
    /**
     * Each column name matches its field name, so a JSON key and its table column share one
     * spelling.
     */
    @Column(name = "msgId")
    private String msgId;
    @Column(name = "gno")
    private String gno;
    @Column(name = "preloadVideo")
    private String preloadVideo;
    @Column(name = "coverImg")
    private String coverImg;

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
}

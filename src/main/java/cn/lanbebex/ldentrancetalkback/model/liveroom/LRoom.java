/*
 * Describes one live room both as JSON and as a row of the xUtils LRoom table. fromJson and toJson
 * both use the shared DataGson instance. Every field except the igs list carries @Column, so igs
 * is dropped when rooms are stored. LRoomResp delivers these objects in its datas list. Flags such
 * as isOffical and isService are strings, not booleans, so callers compare them as text.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 直播间
 */
@Table(name = "LRoom")
public class LRoom extends EntityData {

    @Column(name = "fansCnt")
    private String fansCnt;
    @Column(name = "gno")
    private String gno;
    @Column(name = "ico")
    private String ico;
    private List<String> igs;
    @Column(name = "img")
    private String img;
    @Column(name = "isOffical")
    private String isOffical;
    @Column(name = "isService")
    private String isService;
    @Column(name = "nm")
    private String nm;
    @Column(name = "oid")
    private String oid;
    @Column(name = "usrNm")
    private String usrNm;
    @Column(name = "area")
    private String area;
    @Column(name = "sortLetters")
    private String sortLetters;
    @Column(name = "spelling")
    private String spelling;
    @Column(name = "tag")
    private String tag;

    public String getFansCnt() {
        return fansCnt;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    /**
     * ico can be set but has no getter here. It still goes out through toJson and into its column
     * when the room is saved.
     */
    public void setIco(String ico) {
        this.ico = ico;
    }

    public List<String> getIgs() {
        return igs;
    }

    public String getImg() {
        return img;
    }

    public String getIsOffical() {
        return isOffical;
    }

    public String getIsService() {
        return isService;
    }

    public void setIsService(String isService) {
        this.isService = isService;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUsrNm() {
        return usrNm;
    }

    public static LRoom fromJson(String json) {
        return DataGson.getInstance().fromJson(json, LRoom.class);
    }

    /**
     * Serializes with the same DataGson instance that fromJson uses, so a room can round-trip
     * between object and text.
     */
    public static String toJson(LRoom entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

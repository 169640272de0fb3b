/*
 * Carries one group message both as a row of the xUtils GMsg table and as an object built from a
 * JSON string by fromJson. Only fields marked with @Column are written to and read back from the
 * table. orgTags and rps have no @Column, so they exist only on objects parsed from JSON or set
 * directly, and are null after a reload from the table. A locally created message gets its tmpid
 * from createTmpid, and that id is stored as an ordinary column.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;
import java.util.UUID;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群消息
 */
@Table(name = "GMsg")
public class GMsg extends EntityData {

    @Column(name = "bf")
    private String bf;
    @Column(name = "col")
    private String col;
    /**
     * fvr, glts, lts, rlts and ults are primitive long columns. Each reads 0 both when never set
     * and when missing from the JSON, so 0 cannot mark a real value.
     */
    @Column(name = "fvr")
    private long fvr;
    @Column(name = "glts")
    private long glts;
    @Column(name = "gmid")
    private String gmid;
    @Column(name = "gno")
    private String gno;
    @Column(name = "ico")
    private String ico;
    @Column(name = "img")
    private String img;
    /**
     * isBs, isCommitting, isShow, isVl and isSelected are strings rather than booleans, so tests
     * must compare text values and handle null as a separate case.
     */
    @Column(name = "isBs")
    private String isBs;
    @Column(name = "isCommitting")
    private String isCommitting;
    /**
     * isPlay is an int, unlike the string flags around it, so it defaults to 0 and is compared
     * numerically.
     */
    @Column(name = "isPlay")
    private int isPlay;
    @Column(name = "isShow")
    private String isShow;
    @Column(name = "isVl")
    private String isVl;
    @Column(name = "lts")
    private long lts;
    @Column(name = "mid")
    private String mid;
    @Column(name = "msg")
    private String msg;
    @Column(name = "msgType")
    private String msgType;
    @Column(name = "nm")
    private String nm;
    @Column(name = "oid")
    private String oid;
    /**
     * xUtils does not store this list, so a GMsg read back from the table has orgTags null. There
     * is no setter, so only fromJson fills it.
     */
    private List<OrgTags> orgTags;
    @Column(name = "playAudioBeStop")
    private String playAudioBeStop;
    @Column(name = "rank")
    private int rank;
    @Column(name = "rlts")
    private long rlts;
    /**
     * rps is not a column either. TsRp has its own table, so keeping these entries across a reload
     * means saving and querying them separately; setRps only attaches a list in memory.
     */
    private List<TsRp> rps;
    @Column(name = "showAllState")
    private int showAllState;
    @Column(name = "sid")
    private String sid;
    @Column(name = "st")
    private String st;
    @Column(name = "tags")
    private String tags;
    @Column(name = "tmpid")
    private String tmpid;
    @Column(name = "tp")
    private String tp;
    @Column(name = "ults")
    private long ults;
    @Column(name = "isSelected")
    private String isSelected;

    /**
     * 生成本地临时消息id, 消息提交服务器之前以tmpid标识
     */
    public void createTmpid() {
        // randomUUID yields 36 characters in 8-4-4-4-12 hex groups. Dropping the four hyphens
        // leaves 32 lowercase hex characters, so 0f1e2d3c-4b5a-4978-8796-a5b4c3d2e1f0 becomes
        // 0f1e2d3c4b5a49788796a5b4c3d2e1f0. A second call overwrites the earlier tmpid, so
        // anything still holding the old value no longer matches this object.
        this.tmpid = UUID.randomUUID().toString().replace("-", "");
    }

    public String getBf() {
        return bf;
    }

    public void setBf(String bf) {
        this.bf = bf;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public long getFvr() {
        return fvr;
    }

    public void setFvr(long fvr) {
        this.fvr = fvr;
    }

    public long getGlts() {
        return glts;
    }

    public void setGlts(long glts) {
        this.glts = glts;
    }

    public String getGmid() {
        return gmid;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsBs() {
        return isBs;
    }

    public String getIsCommitting() {
        return isCommitting;
    }

    public void setIsCommitting(String isCommitting) {
        this.isCommitting = isCommitting;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setIsVl(String isVl) {
        this.isVl = isVl;
    }

    public long getLts() {
        return lts;
    }

    public void setLts(long lts) {
        this.lts = lts;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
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

    public List<OrgTags> getOrgTags() {
        return orgTags;
    }

    public String getPlayAudioBeStop() {
        return playAudioBeStop;
    }

    public void setPlayAudioBeStop(String playAudioBeStop) {
        this.playAudioBeStop = playAudioBeStop;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getRlts() {
        return rlts;
    }

    public void setRlts(long rlts) {
        this.rlts = rlts;
    }

    public List<TsRp> getRps() {
        return rps;
    }

    public void setRps(List<TsRp> rps) {
        this.rps = rps;
    }

    public int getShowAllState() {
        return showAllState;
    }

    public void setShowAllState(int showAllState) {
        this.showAllState = showAllState;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTmpid() {
        return tmpid;
    }

    public void setTmpid(String tmpid) {
        this.tmpid = tmpid;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public long getUlts() {
        return ults;
    }

    public void setUlts(long ults) {
        this.ults = ults;
    }

    /**
     * Parses through the shared DataGson instance without touching the table. Any field the parser
     * leaves unset keeps its Java default: null for strings and lists, 0 for numbers.
     */
    public static GMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GMsg.class);
    }
}

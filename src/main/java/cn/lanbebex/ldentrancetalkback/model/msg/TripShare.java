/*
 * Converts a share payload between JSON and an object: fromJson reads it and toJson writes it,
 * both through the shared DataGson instance. The class has no xUtils table annotations, so it is
 * not mapped to a table of its own, unlike GMsg. Most values are strings, so arithmetic or sizing
 * needs parsing first. lat and lng are doubles, and fvr, lts and ults are longs. Several fields,
 * such as fvr, gno, lts, mid and sid, have only getters, so their values come solely from parsed
 * JSON.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

/**
 * 分享消息内容
 */
public class TripShare extends EntityData {

    private String adTips;
    private String adUrl;
    /**
     * amt and offPrice are strings, so numeric comparison needs parsing first; compared as text,
     * "10" sorts before "9".
     */
    private String amt;
    private String con;
    private String ct;
    private String des;
    private String dist;
    private String ext;
    /**
     * fvr, lts and ults are primitive longs that read 0 both when absent from the JSON and when
     * never set.
     */
    private long fvr;
    private String gno;
    private String h;
    /**
     * imgs, maquees, paths and prodIds may be null when the key is absent or an empty list when
     * the JSON sends [], so check both before indexing.
     */
    private List<String> imgs;
    private String isLive;
    private String isWakeup;
    /**
     * lat and lng read 0.0 when missing, so an absent location cannot be told apart from
     * coordinates 0,0.
     */
    private double lat;
    private String liveGno;
    private double lng;
    private String locateNm;
    private long lts;
    private List<String> maquees;
    private String mid;
    private String myReward;
    private String offPrice;
    private String oid;
    private List<String> paths;
    private String pc;
    private List<String> prodIds;
    private String remark;
    /**
     * sec is an int that reads 0 until parsed or set; parse size, h and w before using them as
     * numbers.
     */
    private int sec;
    /**
     * showAllText is a primitive boolean, false unless set or parsed, and it is serialized by
     * toJson along with the other fields.
     */
    private boolean showAllText;
    private String sid;
    private String size;
    private String st;
    private String sta;
    private String str;
    private String tgs;
    private String tm;
    private String tp;
    private long ults;
    private String vc;
    private String video;
    private String w;

    public String getAdTips() {
        return adTips;
    }

    public void setAdTips(String adTips) {
        this.adTips = adTips;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getFvr() {
        return fvr;
    }

    public String getGno() {
        return gno;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getIsWakeup() {
        return isWakeup;
    }

    public void setIsWakeup(String isWakeup) {
        this.isWakeup = isWakeup;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLiveGno() {
        return liveGno;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLocateNm() {
        return locateNm;
    }

    public void setLocateNm(String locateNm) {
        this.locateNm = locateNm;
    }

    public long getLts() {
        return lts;
    }

    public List<String> getMaquees() {
        return maquees;
    }

    public void setMaquees(List<String> maquees) {
        this.maquees = maquees;
    }

    public String getMid() {
        return mid;
    }

    public String getMyReward() {
        return myReward;
    }

    public void setMyReward(String myReward) {
        this.myReward = myReward;
    }

    public String getOffPrice() {
        return offPrice;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setProdIds(List<String> prodIds) {
        this.prodIds = prodIds;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public boolean isShowAllText() {
        return showAllText;
    }

    public void setShowAllText(boolean showAllText) {
        this.showAllText = showAllText;
    }

    public String getSid() {
        return sid;
    }

    public String getSize() {
        return size;
    }

    public String getSt() {
        return st;
    }

    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getTgs() {
        return tgs;
    }

    public void setTgs(String tgs) {
        this.tgs = tgs;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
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

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    /**
     * Parses through the shared DataGson instance; unset fields keep Java defaults, so null
     * strings and lists and 0 for numbers.
     */
    public static TripShare fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TripShare.class);
    }

    /**
     * Writes the current field values, including any changed with the setters above, so make
     * changes before calling this.
     */
    public static String toJson(TripShare entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

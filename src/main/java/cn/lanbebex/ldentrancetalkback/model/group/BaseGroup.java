/*
 * Describes a group record whose fields are bound by xUtils @Column annotations to database
 * columns of the given names, alongside string constants for type codes and fixed group ids. The
 * class declares no table of its own, its accessors only read or replace fields, and no method
 * derives one field from another. Flags such as isPublic, pushSt, isDefault, isProduct and
 * isOffical are strings rather than booleans. isProduct alone starts with a value, "N"; the other
 * strings start as null and the numbers as 0.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;

public class BaseGroup extends EntityData {
    private static final long serialVersionUID = -3225077171226327659L;

    /**
     * Type codes are strings, so they must be compared with equals; comparing with == or against
     * an int such as 10 does not match "10".
     */
    public static final String SYS_TYPE_10 = "10";
    public static final String SYS_TYPE_20 = "20";
    public static final String SYS_TYPE_99 = "99";
    public static final String SYS_TYPE_22 = "22";
    public static final String SYS_TYPE_25 = "25";

    /**
     * These literal id strings are compile-time constants, so classes that use them get copies of
     * the values at compile time; changing one here takes effect in those classes only when they
     * are recompiled.
     */
    public static final String SYS_LIVE_ROOM = "S1000010";
    public static final String SYS_PEER_EXTEND = "S1000009";
    public static final String SYS_TOUR_NEW = "S1000005";
    public static final String SYS_TOUR_VOTE = "S1000004";
    public static final String SYS_GLOBAL_SHARE_TRIP = "S1000001";
    public static final String SYS_GLOBAL_SHARE_PDU = "S1000002";
    public static final String LOC_MY_TRIPSHARE = "LOC_MY_TRIPSHARE";//非真实的服务器群,本地自己常用的trip分享群
    /** 跳转到商品的群**/
    public static final String SYS_GOODS_EXCHANGE= "1232600";

    @Column(name = "gno")
    private String gno; // 群id
    /**
     * lt and rt are longs that stay 0 when neither a stored row nor a setter supplies them.
     */
    @Column(name = "lt")
    private long lt;
    @Column(name = "ico")
    private String ico;
    @Column(name = "tp")
    private String tp; // 消息类型
    @Column(name = "targetOid")
    private String targetOid;
    @Column(name = "rt")
    private long rt;
    @Column(name = "rUrl")
    private String rUrl;
    @Column(name = "st")
    private String st;
    @Column(name = "god")
    private String god;
    /**
     * pc is an int that defaults to 0, and pcStr further down is a separate string column; neither
     * setter updates the other.
     */
    @Column(name = "pc")//可进入的直播间个数
    private int pc;
    @Column(name = "rank")
    private int rank;
    @Column(name = "isPublic")
    private String isPublic;
    @Column(name = "oid")
    private String oid;
    @Column(name = "nm")
    private String nm;//群名称
    @Column(name = "pushSt")
    private String pushSt;//群推送开关
    @Column(name = "isDefault")
    private String isDefault;
    @Column(name = "igsStr")
    private String igsStr;
    /**商品的非全局群**/
    @Column(name = "isProduct")
    private String isProduct="N";
    /**是否官方群**/
    @Column(name = "isOffical")
    private String isOffical;

    /**
     * pcStr and the columns above it are plain strings with no length or format check in this
     * class.
     */
    @Column(name = "pcStr")//可进入的直播间名称
    private String pcStr;


    public String getIgsStr() {
        return igsStr;
    }

    public void setIgsStr(String igsStr) {
        this.igsStr = igsStr;
    }

    /**
     * Returns "N" for a new instance because the field is initialised to "N"; a setter call or
     * loaded value, including null, replaces it.
     */
    public String getIsProduct() {
        return isProduct;
    }

    public void setIsProduct(String isProduct) {
        this.isProduct = isProduct;
    }

    public String getIsOffical() {
        return isOffical;
    }

    public void setIsOffical(String isOffical) {
        this.isOffical = isOffical;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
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

    public long getLt() {
        return lt;
    }

    public void setLt(long lt) {
        this.lt = lt;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getTargetOid() {
        return targetOid;
    }

    public void setTargetOid(String targetOid) {
        this.targetOid = targetOid;
    }

    public long getRt() {
        return rt;
    }

    public void setRt(long rt) {
        this.rt = rt;
    }

    public String getrUrl() {
        return rUrl;
    }

    public void setrUrl(String rUrl) {
        this.rUrl = rUrl;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getGod() {
        return god;
    }

    public void setGod(String god) {
        this.god = god;
    }

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPushSt() {
        return pushSt;
    }

    public void setPushSt(String pushSt) {
        this.pushSt = pushSt;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getPcStr() {
        return pcStr;
    }

    public void setPcStr(String pcStr) {
        this.pcStr = pcStr;
    }

}

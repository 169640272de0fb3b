/*
 * Maps one row of the local "TsComment" table through the xUtils database annotations, with each
 * field bound to a column of the same name. It is also the element type of TsCommentRes.datas when
 * comment lists arrive as JSON. The fields are plain state with paired getters and setters and no
 * logic, so a row written and read back carries exactly what was set.
 */
package cn.lanbebex.ldentrancetalkback.model.TsComment;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Table 'TsComment'
 */
@Table(name = "TsComment")
public class TsComment extends EntityData {
    private static final long serialVersionUID = 8888547716598088254L;
    @Column(name = "mid")
    private String mid;

    @Column(name = "txt")
    private String txt;

    @Column(name = "img")
    private String img;

    @Column(name = "tm")
    private String tm;

    @Column(name = "nm")
    private String nm;

    @Column(name = "ts")
    private String ts;

    @Column(name = "head")
    private String head;

    @Column(name = "oid")
    private String oid;

    @Column(name = "tp")
    private String tp;

    /**
     * lts is a primitive long, so a row or JSON object without it reads as 0 rather than null.
     */
    @Column(name = "lts")
    private long lts;

    @Column(name = "coinStr")
    private String coinStr;

    @Column(name = "url")
    private String url;

    @Column(name = "gno")
    private String gno;

    /**
     * iid is protected rather than private, so subclasses and classes in the same package can use
     * it directly, bypassing setIid.
     */
    @Column(name = "iid")
    protected long iid;

    public String getOid() {
        return oid;
    }

    public String getHead() {
        return head;
    }

    public String getNm() {
        return nm;
    }

    public String getTs() {
        return ts;
    }

    public String getTxt() {
        return txt;
    }

    public String getTm() {
        return tm;
    }

    public String getImg() {
        return img;
    }

    public String getTp() {
        return tp;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getLts() {
        return lts;
    }

    public void setLts(long lts) {
        this.lts = lts;
    }

    public void setCoinStr(String coinStr) {
        this.coinStr = coinStr;
    }

    public String getCoinStr() {
        return coinStr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

}

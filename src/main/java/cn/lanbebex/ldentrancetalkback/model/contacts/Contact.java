/*
 * Contact record kept both as an xUtils Contact row and as a JSON-parsed object; dType and nCnt
 * are ints and the rest are strings. Some columns have setters so callers can adjust a loaded
 * contact. gno, isPublic, markImg, no, pic, st and tel have only getters, so they keep their
 * parsed or loaded values.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 联系人
 */
@Table(name = "Contact")
public class Contact extends EntityData {

    /**
     * An int column, so a contact whose dType was never assigned reads 0 rather than null.
     */
    @Column(name = "dType")
    private int dType;
    @Column(name = "gno")
    private String gno;
    @Column(name = "icon")
    private String icon;
    @Column(name = "img")
    private String img;
    @Column(name = "isPublic")
    private String isPublic;
    @Column(name = "markImg")
    private String markImg;
    /**
     * Also an int defaulting to 0. setnCnt changes the field in memory only, and the stored row
     * changes only when the caller saves the object again.
     */
    @Column(name = "nCnt")
    private int nCnt;
    @Column(name = "nm")
    private String nm;
    @Column(name = "no")
    private String no;
    @Column(name = "note")
    private String note;
    @Column(name = "oid")
    private String oid;
    @Column(name = "pic")
    private String pic;
    /**
     * sortLetters and spelling both have setters, so callers can fill them after a contact is
     * parsed or loaded.
     */
    @Column(name = "sortLetters")
    private String sortLetters;
    @Column(name = "spelling")
    private String spelling;
    @Column(name = "st")
    private String st;
    @Column(name = "tel")
    private String tel;
    @Column(name = "tip1")
    private String tip1;

    public int getdType() {
        return dType;
    }

    public void setdType(int dType) {
        this.dType = dType;
    }

    public String getGno() {
        return gno;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getMarkImg() {
        return markImg;
    }

    public int getnCnt() {
        return nCnt;
    }

    public void setnCnt(int nCnt) {
        this.nCnt = nCnt;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getNo() {
        return no;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPic() {
        return pic;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getSt() {
        return st;
    }

    public String getTel() {
        return tel;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    /**
     * Parses one Contact from JSON through the shared DataGson instance; the result is not saved
     * to the table by this call.
     */
    public static Contact fromJson(String json) {
        return DataGson.getInstance().fromJson(json, Contact.class);
    }
}

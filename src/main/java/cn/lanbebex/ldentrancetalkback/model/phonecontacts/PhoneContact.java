/*
 * Address-book contact row that xUtils maps to the PhoneContact table, one annotated column per
 * field. It combines contactId, name, spelling and sortLetters with the String fields ds, nm, no,
 * oid, rid, st, tel and img and with flags such as isFriend and isDel. Most columns have a getter
 * and a setter; isDel, tag and tagImg can only be read.
 */
package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 手机通讯录联系人
 */
@Table(name = "PhoneContact")
public class PhoneContact extends EntityData {

    /**
     * contactId is a primitive long, so a fresh instance holds 0 until setContactId is called.
     */
    @Column(name = "contactId")
    private long contactId;
    @Column(name = "ds")
    private String ds;
    /**
     * dType is a primitive int and defaults to 0; its accessors are spelled getdType and setdType,
     * keeping the lowercase d.
     */
    @Column(name = "dType")
    private int dType;
    @Column(name = "img")
    private String img;
    /**
     * isDel has a getter but no setter, so it only gets a value through reflective filling such as
     * an xUtils query, and reads 0 otherwise.
     */
    @Column(name = "isDel")
    private int isDel;
    /**
     * isFriend is a String, not a boolean, so it holds whatever text was stored or parsed, and is
     * null until set.
     */
    @Column(name = "isFriend")
    private String isFriend;
    @Column(name = "name")
    private String name;
    @Column(name = "nm")
    private String nm;
    @Column(name = "no")
    private String no;
    @Column(name = "oid")
    private String oid;
    @Column(name = "rid")
    private String rid;
    /**
     * sortLetters and spelling are only set from outside; nothing in this class derives them from
     * name.
     */
    @Column(name = "sortLetters")
    private String sortLetters;
    @Column(name = "spelling")
    private String spelling;
    @Column(name = "st")
    private String st;
    /**
     * tag and tagImg have getters but no setters, so like isDel they are filled only reflectively
     * and stay null on an instance built in code.
     */
    @Column(name = "tag")
    private String tag;
    @Column(name = "tagImg")
    private String tagImg;
    @Column(name = "tel")
    private String tel;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public int getdType() {
        return dType;
    }

    public void setdType(int dType) {
        this.dType = dType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setNo(String no) {
        this.no = no;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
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

    public void setSt(String st) {
        this.st = st;
    }

    public String getTag() {
        return tag;
    }

    public String getTagImg() {
        return tagImg;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}

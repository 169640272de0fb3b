/*
 * Friend profile kept as an xUtils MyFriend row and parsed from JSON through DataGson. Most
 * columns have setters, so a loaded profile can be edited before it is saved again.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 好友资料
 */
@Table(name = "MyFriend")
public class MyFriend extends EntityData {

    @Column(name = "img")
    private String img;
    /**
     * imgs has no Column annotation, so the table does not store it. After a database load it
     * stays null, and only JSON parsing fills it here.
     */
    private List<String> imgs;
    @Column(name = "intr")
    private String intr;
    @Column(name = "isAdmin")
    private String isAdmin;
    /**
     * isf can be both set and read, while isViewAll below is set-only and isAdmin and intr are
     * read-only in this class.
     */
    @Column(name = "isf")
    private String isf;
    @Column(name = "isViewAll")
    private String isViewAll;
    @Column(name = "nm")
    private String nm;
    @Column(name = "no")
    private String no;
    @Column(name = "note")
    private String note;
    @Column(name = "oid")
    private String oid;
    @Column(name = "sJson")
    private String sJson;
    @Column(name = "tel")
    private String tel;
    @Column(name = "tips")
    private String tips;
    /**
     * viewAllTips and tips have getters only, so they take their values from parsing or a load,
     * never from code in this class.
     */
    @Column(name = "viewAllTips")
    private String viewAllTips;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getIntr() {
        return intr;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public String getIsf() {
        return isf;
    }

    public void setIsf(String isf) {
        this.isf = isf;
    }

    public void setIsViewAll(String isViewAll) {
        this.isViewAll = isViewAll;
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

    public String getsJson() {
        return sJson;
    }

    public void setsJson(String sJson) {
        this.sJson = sJson;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTips() {
        return tips;
    }

    public String getViewAllTips() {
        return viewAllTips;
    }

    /**
     * Builds a MyFriend from JSON through DataGson, which is the only shown way imgs gets a value.
     */
    public static MyFriend fromJson(String json) {
        return DataGson.getInstance().fromJson(json, MyFriend.class);
    }
}

/*
 * Holds the logged-in user's profile. It is parsed by fromJson through the shared DataGson
 * instance and stored as a row of the xUtils LoginUser table. Every field except imgs is a column;
 * imgs, a list of PersonIntr, lives only on the in-memory object, so a profile loaded from the
 * table lacks it until setImgs is called. Most fields have setters. bsHelpUrl, myOrderUrl,
 * promotionProdUrl, sellerOrderUrl, sheheUrl, tips and loginTimeStamp are read-only and come only
 * from the parse or the table load.
 */
package cn.lanbebex.ldentrancetalkback.model.login;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.pesonIntr.PersonIntr;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户资料
 */
@Table(name = "LoginUser")
public class LoginUser extends EntityData {

    @Column(name = "bkImg")
    private String bkImg;
    @Column(name = "bno")
    private String bno;
    @Column(name = "bs")
    private String bs;
    @Column(name = "bsHelpUrl")
    private String bsHelpUrl;
    @Column(name = "bv")
    private String bv;
    @Column(name = "em")
    private String em;
    @Column(name = "hurl")
    private String hurl;
    @Column(name = "img")
    private String img;
    private List<PersonIntr> imgs;
    /**
     * infoOpenStatus and isSilent are flags held as strings, not booleans, so callers compare
     * their text.
     */
    @Column(name = "infoOpenStatus")
    private String infoOpenStatus;
    @Column(name = "intr")
    private String intr;
    @Column(name = "isSilent")
    private String isSilent;
    /**
     * loginTimeStamp also appears on LoginResponse. Here it has a getter but no setter, so its
     * value comes only from the parse or the table and stays 0 otherwise.
     */
    @Column(name = "loginTimeStamp")
    private long loginTimeStamp;
    @Column(name = "mp")
    private String mp;
    @Column(name = "myOrderUrl")
    private String myOrderUrl;
    @Column(name = "nm")
    private String nm;
    @Column(name = "ourl")
    private String ourl;
    @Column(name = "produrl")
    private String produrl;
    @Column(name = "promotionProdUrl")
    private String promotionProdUrl;
    @Column(name = "sellerOrderUrl")
    private String sellerOrderUrl;
    @Column(name = "sheheUrl")
    private String sheheUrl;
    @Column(name = "sx")
    private String sx;
    @Column(name = "tips")
    private String tips;
    @Column(name = "uoid")
    private String uoid;
    @Column(name = "ut")
    private String ut;
    @Column(name = "wurl")
    private String wurl;
    @Column(name = "zb")
    private String zb;

    public String getBkImg() {
        return bkImg;
    }

    public void setBkImg(String bkImg) {
        this.bkImg = bkImg;
    }

    public String getBno() {
        return bno;
    }

    public void setBno(String bno) {
        this.bno = bno;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getBsHelpUrl() {
        return bsHelpUrl;
    }

    public String getBv() {
        return bv;
    }

    public void setBv(String bv) {
        this.bv = bv;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getHurl() {
        return hurl;
    }

    public void setHurl(String hurl) {
        this.hurl = hurl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this profile.
     */
    public List<PersonIntr> getImgs() {
        return imgs;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show through getImgs.
     * Passing null clears the list.
     */
    public void setImgs(List<PersonIntr> imgs) {
        this.imgs = imgs;
    }

    public String getInfoOpenStatus() {
        return infoOpenStatus;
    }

    public void setInfoOpenStatus(String infoOpenStatus) {
        this.infoOpenStatus = infoOpenStatus;
    }

    public String getIntr() {
        return intr;
    }

    public void setIntr(String intr) {
        this.intr = intr;
    }

    public String getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(String isSilent) {
        this.isSilent = isSilent;
    }

    public long getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getMyOrderUrl() {
        return myOrderUrl;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getOurl() {
        return ourl;
    }

    public void setOurl(String ourl) {
        this.ourl = ourl;
    }

    public String getProdurl() {
        return produrl;
    }

    public void setProdurl(String produrl) {
        this.produrl = produrl;
    }

    public String getPromotionProdUrl() {
        return promotionProdUrl;
    }

    public String getSellerOrderUrl() {
        return sellerOrderUrl;
    }

    public String getSheheUrl() {
        return sheheUrl;
    }

    public String getSx() {
        return sx;
    }

    public void setSx(String sx) {
        this.sx = sx;
    }

    public String getTips() {
        return tips;
    }

    public String getUoid() {
        return uoid;
    }

    public void setUoid(String uoid) {
        this.uoid = uoid;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public String getWurl() {
        return wurl;
    }

    public void setWurl(String wurl) {
        this.wurl = wurl;
    }

    public String getZb() {
        return zb;
    }

    public void setZb(String zb) {
        this.zb = zb;
    }

    /**
     * Builds a new profile object from JSON; it is not in the LoginUser table until a caller saves
     * it.
     */
    public static LoginUser fromJson(String json) {
        return DataGson.getInstance().fromJson(json, LoginUser.class);
    }
}

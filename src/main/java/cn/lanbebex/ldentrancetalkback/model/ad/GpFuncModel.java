/*
 * Carries the fields of one function entry, parsed from JSON by fromJson through the shared
 * DataGson instance, and appears nested as funcRel inside GpFuncResp. All fields are Strings with
 * plain accessors, so no validation or conversion happens here.
 */
package cn.lanbebex.ldentrancetalkback.model.ad;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class GpFuncModel extends EntityData {
    /**
     * isJumpCoupon and isEverytime are Strings rather than booleans, so callers must compare their
     * text values. A field that was never filled stays null, so a null check belongs before any
     * equals call on it.
     */
    private String isJumpCoupon;
    private String relId;
    private String funcId;
    private String gno;
    private String img;
    private String isEverytime;
    private String funcTemplate;
    private String funcNm;
    private String shareImg;
    /**
     * wxJumpUrl and wxId are read and written only through their own accessors. Nothing in this
     * class ties them to each other or to img and shareImg.
     */
    private String wxJumpUrl;
    private String wxId;

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsEverytime() {
        return isEverytime;
    }

    public void setIsEverytime(String isEverytime) {
        this.isEverytime = isEverytime;
    }

    public String getIsJumpCoupon() {
        return isJumpCoupon;
    }

    public void setIsJumpCoupon(String isJumpCoupon) {
        this.isJumpCoupon = isJumpCoupon;
    }

    public String getFuncTemplate() {
        return funcTemplate;
    }

    public void setFuncTemplate(String funcTemplate) {
        this.funcTemplate = funcTemplate;
    }

    public String getFuncNm() {
        return funcNm;
    }

    public void setFuncNm(String funcNm) {
        this.funcNm = funcNm;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getWxJumpUrl() {
        return wxJumpUrl;
    }

    public void setWxJumpUrl(String wxJumpUrl) {
        this.wxJumpUrl = wxJumpUrl;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    /**
     * Parses the standalone form; when the object arrives inside a GpFuncResp, GpFuncResp.fromJson
     * fills it instead.
     */
    public static GpFuncModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GpFuncModel.class);
    }
}

/*
 * Holds the extension data for one content item: click behaviour, media-bar images and logo, title
 * and publisher, link settings, signing data, red-packet and ad data, and location fields. It is a
 * plain bean with no fromJson of its own. TwContentResp declares it as its ext field, so it
 * arrives nested inside that object. Many fields matter only for a given tp value, as their notes
 * say, but nothing here enforces that pairing; unused fields stay null or 0.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class TwContentExtModel extends EntityData {

    /**
     * The click type is a string code, so branching must compare text such as "2". A null value
     * matches none of the codes.
     */
    private String clickTp; // -- 内容点击类型：0，跳转到webview，1：跳转到主页，2：抽屉向左滑动，3：抽屉向右滑动
    private String clickVal; //直接获取url里面定义的参数进行跳转(图片和文件的跳转webview)

    private String img; //媒体栏图片url（不带logo）
    private String img2; //媒体栏图片url（带logo）
    private String tp; //媒体栏内容扩展类型，cht：首页图表栏目，adv：首页大广告栏目
    private String lm; //logo图片url
    private String ls; //logo图片链接
    private String title; //栏目标题
    private String pub; //发布人
    private String url; //url链接，如果图片url为空则此字段有值
    /**
     * Its note names a default, but the field itself starts null, so any default must be applied
     * by the code that reads it.
     */
    private String nt; //网页新窗口打开:self:本窗口，new:新窗口（默认),
    private String sign; //是否签名（0：否，1是）
    /**
     * This is a boxed Long, so it is null when unset. Unboxing it, as in long t = getSts(), then
     * throws NullPointerException.
     */
    private Long sts; //签名时间戳
    private String pmid; //人名币余额
    private String remark; //id
    private String rpId; //红包id，tp='rp'时，该参数有效
    private String tips; //提示语，tp='rp'时，该参数有效
    private String relId; //关联id
    private String gno; //公司分级码
    private String pic; //文章封面图url
    /**
     * isOpened, isShowRed and sign hold "0"/"1" strings rather than booleans, so each must be
     * compared as text.
     */
    private String isOpened; // 是否已打开，0：否，1：是
    private String myReward; // 我的红包金额，isOpened=1时才显示
    private String adTips; //广告红包提示语
    private String adUrl; //广告内容 tp=addRp才有效
    /**
     * totalAmt and openAmt are floats that read 0 when absent, so an absent value looks the same
     * as a real zero. A float keeps about seven significant digits, so 12345.67 is stored as
     * roughly 12345.669921875.
     */
    private float totalAmt;
    private float openAmt;
    private String isShowRed; // 是否显示红包，0：不显示 1:显示
    private String pcStr; //位置码String
    /**
     * lat and lng are floats, so a coordinate like 116.397128 keeps only about seven significant
     * digits and comes back near 116.39713. Both read 0 when unset, and 0 is also a valid
     * coordinate.
     */
    private float lat; //纬度
    private float lng; //经度
    private String locateNm; //位置名
    private String areaTips; //区域码提示语
    /**
     * The field is declared last but its accessors come first. The nested UrlExtModel stays null
     * until set.
     */
    private UrlExtModel urlExt; // tp=cht时该字段才有效


    public UrlExtModel getUrlExt() {
        return urlExt;
    }

    public void setUrlExt(UrlExtModel urlExt) {
        this.urlExt = urlExt;
    }

    public String getClickTp() {
        return clickTp;
    }

    public void setClickTp(String clickTp) {
        this.clickTp = clickTp;
    }

    public String getClickVal() {
        return clickVal;
    }

    public void setClickVal(String clickVal) {
        this.clickVal = clickVal;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public String getLs() {
        return ls;
    }

    public void setLs(String ls) {
        this.ls = ls;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getSts() {
        return sts;
    }

    public void setSts(Long sts) {
        this.sts = sts;
    }

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getGno() {
        return gno;
    }

    public void setGno(String gno) {
        this.gno = gno;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(String isOpened) {
        this.isOpened = isOpened;
    }

    public String getMyReward() {
        return myReward;
    }

    public void setMyReward(String myReward) {
        this.myReward = myReward;
    }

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

    public float getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(float totalAmt) {
        this.totalAmt = totalAmt;
    }

    public float getOpenAmt() {
        return openAmt;
    }

    public void setOpenAmt(float openAmt) {
        this.openAmt = openAmt;
    }

    public String getIsShowRed() {
        return isShowRed;
    }

    public void setIsShowRed(String isShowRed) {
        this.isShowRed = isShowRed;
    }

    public String getAreaTips() {
        return areaTips;
    }

    public void setAreaTips(String areaTips) {
        this.areaTips = areaTips;
    }

    public String getPcStr() {
        return pcStr;
    }

    public void setPcStr(String pcStr) {
        this.pcStr = pcStr;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getLocateNm() {
        return locateNm;
    }

    public void setLocateNm(String locateNm) {
        this.locateNm = locateNm;
    }
}

/*
 * Holds a reply parsed from JSON by fromJson through the shared DataGson instance, carrying link,
 * picture, text and identifier fields with plain getters and setters. Parsing is the only
 * direction offered; nothing here writes it back to JSON.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class TwRedLinkResp extends EntityData {
    private String pmid;

    private String url;
    private String pic;
    private String title;
    private String tips;
    private String remark;
    private String sign;
    private String rpId;
    private String nt;
    /**
     * sts is a boxed Long, so a missing value stays null. Callers unboxing it into a long must
     * check for null first or get a NullPointerException.
     */
    private Long sts;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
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

    /**
     * The result comes entirely from DataGson, so any rules for mapping fields to keys live in
     * that shared instance, not in this class.
     */
    public static TwRedLinkResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TwRedLinkResp.class);
    }
}

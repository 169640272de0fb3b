/*
 * Holds a group's payment and access settings, read from JSON by the static fromJson through
 * DataGson, with accessors that only store or return fields. Flags use their own string codes,
 * isExpr using 0 and 1 and isShare using N and Y, so callers compare exact strings. The display
 * amount ep and the numeric amount ePrice are separate fields, as are pc and pcStr, and setting
 * one never updates its partner.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class GroupPayment extends EntityData {
    private static final long serialVersionUID = 1L;
    // isExpr 是否有体验次数 0 是 1 否
    private String isExpr;
    private String isSetOpen;//是否群主最新设置过消息权限 0 是
    /**
     * feeUrl and tipsUrl are stored as plain strings; nothing here checks that they hold a usable
     * address.
     */
    private String feeUrl;
    private String isShare;//是否付费圈子中消息仅自己可见 N否; Y是
    private String selectedOpen;//selected状态为open  arrow状态为show
    private String tips; // 充值功能提示
    private String tipsUrl;

    private String isPassYx;//是否已经到期
    private String yxTips; //已到期时的提示文字
    /**
     * readCnt is a string while pc below is an int, so the two counts arrive in different forms
     * and only pc can be used in arithmetic directly.
     */
    private String readCnt;
    private String bg; // creator view 背景
    private String nm; // 名称
    private String ep; // 金额显示
    /**
     * Defaults to 0.0 when absent, which reads the same as an explicit zero amount; setePrice
     * stores any double without a range check.
     */
    private double ePrice; // 实际金额
    private int pc; // 支付次数
    private String eTips; // 消息正文
    private String eBtn; // 按钮
    /**
     * adminIds and stOpenIds stay null when absent; setters keep the passed reference, so later
     * changes to the caller's list show through the getters.
     */
    private List<String> adminIds;// 群主以及管理员
    //面授指定用户获得权限；否则仅群主拥有权限
    private List<String> stOpenIds;
    private String pcStr;

    public String getFeeUrl() {
        return feeUrl;
    }

    public void setFeeUrl(String feeUrl) {
        this.feeUrl = feeUrl;
    }

    public String getIsExpr() {
        return isExpr;
    }

    public void setIsExpr(String isExpr) {
        this.isExpr = isExpr;
    }

    public List<String> getStOpenIds() {
        return stOpenIds;
    }

    public String getIsSetOpen() {
        return isSetOpen;
    }

    public void setStOpenIds(List<String> stOpenIds) {
        this.stOpenIds = stOpenIds;
    }

    public void setIsSetOpen(String isSetOpen) {
        this.isSetOpen = isSetOpen;
    }

    public void setIsPassYx(String isPassYx) {
        this.isPassYx = isPassYx;
    }

    public void setYxTips(String yxTips) {
        this.yxTips = yxTips;
    }

    public String getIsPassYx() {
        return isPassYx;
    }

    public String getYxTips() {
        return yxTips;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public double getePrice() {
        return ePrice;
    }

    public void setePrice(double ePrice) {
        this.ePrice = ePrice;
    }

    public String geteTips() {
        return eTips;
    }

    public void seteTips(String eTips) {
        this.eTips = eTips;
    }

    public List<String> getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    /**
     * Returns a new instance parsed from arg; fields missing from the input keep null or 0.
     */
    public static GroupPayment fromJson(String arg) {
        return DataGson.getInstance().fromJson(arg, GroupPayment.class);
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getSelectedOpen() {
        return selectedOpen;
    }

    public void setSelectedOpen(String selectedOpen) {
        this.selectedOpen = selectedOpen;
    }

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public String getReadCnt() {
        return readCnt;
    }

    public void setReadCnt(String readCnt) {
        this.readCnt = readCnt;
    }

    public String getPcStr() {
        return pcStr;
    }

    public void setPcStr(String pcStr) {
        this.pcStr = pcStr;
    }

    public String geteBtn() {
        return eBtn;
    }

    public void seteBtn(String eBtn) {
        this.eBtn = eBtn;
    }
}

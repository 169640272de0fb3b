/*
 * Holds amount and tip strings for a red-pack part, a wake-up part, a total and a needPay value.
 * fromJson and toJson parse and write them through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class calcTwAmtResp extends EntityData {
    /**
     * Amounts are Strings, so no rounding happens here. totalAmt is not computed from redpackAmt
     * and wakeUpAmt; it holds whatever value was parsed or set.
     */
    private String redpackTips;
    private String redpackAmt;

    public String getRedpackTips() {
        return redpackTips;
    }

    public String getRedpackAmt() {
        return redpackAmt;
    }

    public String getWakeUpTips() {
        return wakeUpTips;
    }

    public String getWakeUpAmt() {
        return wakeUpAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public String getNeedPay() {
        return needPay;
    }

    public void setRedpackTips(String redpackTips) {
        this.redpackTips = redpackTips;
    }

    public void setRedpackAmt(String redpackAmt) {
        this.redpackAmt = redpackAmt;
    }

    public void setWakeUpTips(String wakeUpTips) {
        this.wakeUpTips = wakeUpTips;
    }

    public void setWakeUpAmt(String wakeUpAmt) {
        this.wakeUpAmt = wakeUpAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    /**
     * These fields come after the accessors that use them; field order in Java has no effect on
     * access.
     */
    private String wakeUpTips;
    private String wakeUpAmt;
    private String totalAmt;
    private String needPay;

    public static calcTwAmtResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, calcTwAmtResp.class);
    }

    public static String toJson(calcTwAmtResp entity) {
        return DataGson.getInstance().toJson(entity);
    }

}

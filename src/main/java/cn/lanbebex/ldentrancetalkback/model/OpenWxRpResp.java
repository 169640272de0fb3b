/*
 * Carries one payout amount as text, such as "0.12", and parses it with fromJson through
 * DataGson.getInstance(). The amount is never converted to a number here.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class OpenWxRpResp extends EntityData{

    /**
     * myReward : 0.12
     */

    private String myReward;//打开的红包的金额，如0.12

    public String getMyReward() {
        return myReward;
    }

    public void setMyReward(String myReward) {
        this.myReward = myReward;
    }

    public static OpenWxRpResp fromJson(String json){
        return DataGson.getInstance().fromJson(json, OpenWxRpResp.class);
    }
}

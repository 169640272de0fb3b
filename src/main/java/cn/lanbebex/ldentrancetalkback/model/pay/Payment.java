/*
 * Read-only payload built from JSON by fromJson, with eleven strings and one double. amount and
 * amountDouble are parsed independently and nothing here keeps them in step. For example, a
 * response with amount "12.50" but no amountDouble yields amountDouble 0.0. The getters getsLeft
 * and getwLeft follow the lowercase-first field names sLeft and wLeft.
 */
package cn.lanbebex.ldentrancetalkback.model.pay;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class Payment extends EntityData {

    private String ali;
    private String amount;
    private double amountDouble;
    private String desc;
    private String mid;
    private String oc;
    private String sLeft;
    private String tp;
    private String wallet;
    private String walletStored;
    private String wechat;
    private String wLeft;

    public String getAli() {
        return ali;
    }

    public String getAmount() {
        return amount;
    }

    public double getAmountDouble() {
        return amountDouble;
    }

    public String getDesc() {
        return desc;
    }

    public String getMid() {
        return mid;
    }

    public String getOc() {
        return oc;
    }

    public String getsLeft() {
        return sLeft;
    }

    public String getTp() {
        return tp;
    }

    public String getWallet() {
        return wallet;
    }

    public String getWalletStored() {
        return walletStored;
    }

    public String getWechat() {
        return wechat;
    }

    public String getwLeft() {
        return wLeft;
    }

    public static Payment fromJson(String json) {
        return DataGson.getInstance().fromJson(json, Payment.class);
    }
}

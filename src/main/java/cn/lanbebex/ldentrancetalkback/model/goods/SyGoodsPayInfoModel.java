/*
 * Order and payment details for a goods purchase, parsed from JSON through DataGson. The class has
 * no setters, so fromJson is the only shown way to fill it. Money fields are boxed, while counts
 * are primitive.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class SyGoodsPayInfoModel extends EntityData {

    private String addr;
    /**
     * amt and cutAmt are boxed Double, so they are null when the parser leaves them unset.
     * Unboxing one into a double then throws NullPointerException, so check for null first.
     */
    private Double amt;
    private String amtDisp;
    private String amtTp;
    /**
     * cnt and sec are primitive ints, defaulting to 0 rather than null when never assigned.
     */
    private int cnt;
    private String confirmUrl;
    private Double cutAmt;
    /**
     * getImgs returns this list itself, so edits made through it change the model.
     */
    private List<String> imgs;
    private String isCoin;
    private String mobile;
    private String orderCode;
    private String orderId;
    private String payOpenId;
    private String payStatus;
    private String prodId;
    private String prodName;
    private String prodType;
    private String prodUnit;
    private String recOpenId;
    private String remark;
    private int sec;
    private String shipping;
    private String shippingConfirm;
    private String shippingNo;
    private String skuId;
    private String skuName;
    /**
     * The getter is spelled getuName, keeping the field's lowercase first letter.
     */
    private String uName;
    private String vc;

    public String getAddr() {
        return addr;
    }

    public Double getAmt() {
        return amt;
    }

    public String getAmtDisp() {
        return amtDisp;
    }

    public String getAmtTp() {
        return amtTp;
    }

    public int getCnt() {
        return cnt;
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }

    public Double getCutAmt() {
        return cutAmt;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getIsCoin() {
        return isCoin;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayOpenId() {
        return payOpenId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public String getProdType() {
        return prodType;
    }

    public String getProdUnit() {
        return prodUnit;
    }

    public String getRecOpenId() {
        return recOpenId;
    }

    public String getRemark() {
        return remark;
    }

    public int getSec() {
        return sec;
    }

    public String getShipping() {
        return shipping;
    }

    public String getShippingConfirm() {
        return shippingConfirm;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getuName() {
        return uName;
    }

    public String getVc() {
        return vc;
    }

    /**
     * Parsing here does not check that amounts or ids are present, so each string getter may
     * return null for an absent field.
     */
    public static SyGoodsPayInfoModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SyGoodsPayInfoModel.class);
    }
}

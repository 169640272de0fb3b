/*
 * Payment-success reply parsed by DataGson, carrying an amount, a confirmation url, order codes
 * and ids, a recName and tips, all read-only.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class SyGoodsPaySuccessful extends EntityData {

    private Double amt;
    private String confirmUrl;
    /**
     * ordCode and orderCode are separate fields parsed independently. Either may be null, so read
     * the one the response actually fills.
     */
    private String ordCode;
    private String orderCode;
    private String ordId;
    private String recName;
    private String tips;

    public Double getAmt() {
        return amt;
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }

    public String getOrdCode() {
        return ordCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrdId() {
        return ordId;
    }

    public String getRecName() {
        return recName;
    }

    public String getTips() {
        return tips;
    }

    public static SyGoodsPaySuccessful fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SyGoodsPaySuccessful.class);
    }
}

/*
 * Parses five strings from JSON: noncestr, partnerid, prepayid, sign and timestamp, each exposed
 * unchanged through a getter. timestamp is text, not a number, so callers that need a numeric time
 * must parse it.
 */
package cn.lanbebex.ldentrancetalkback.model.pay;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class PayRequest extends EntityData {

    private String noncestr;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getNoncestr() {
        return noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public static PayRequest fromJson(String json) {
        return DataGson.getInstance().fromJson(json, PayRequest.class);
    }
}

/*
 * Parses a JSON object with a body string and a sign string. Both are exposed unchanged through
 * getters and are null if missing.
 */
package cn.lanbebex.ldentrancetalkback.model.pay;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class AlipayRequest extends EntityData {

    private String body;
    private String sign;

    public String getBody() {
        return body;
    }

    public String getSign() {
        return sign;
    }

    public static AlipayRequest fromJson(String json) {
        return DataGson.getInstance().fromJson(json, AlipayRequest.class);
    }
}

/*
 * Wraps one rpId string taken from a JSON response; fromJson is the only shown way to fill it.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class RedpackTmpResp extends EntityData {

    private String rpId;

    public String getRpId() {
        return rpId;
    }

    public static RedpackTmpResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedpackTmpResp.class);
    }
}

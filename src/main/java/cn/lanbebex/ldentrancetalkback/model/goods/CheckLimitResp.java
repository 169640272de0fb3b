/*
 * Declares no fields of its own; fromJson only turns a JSON reply into a typed CheckLimitResp
 * through DataGson.
 */
package cn.lanbebex.ldentrancetalkback.model.goods;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class CheckLimitResp extends EntityData {

    public static CheckLimitResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, CheckLimitResp.class);
    }
}

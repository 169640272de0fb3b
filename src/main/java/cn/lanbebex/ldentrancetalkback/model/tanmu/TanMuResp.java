/*
 * Response type with no fields of its own; fromJson yields an instance carrying only what
 * EntityData declares.
 */
package cn.lanbebex.ldentrancetalkback.model.tanmu;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class TanMuResp extends EntityData {

    public static TanMuResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TanMuResp.class);
    }
}

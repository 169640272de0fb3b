/*
 * Parses a JSON response whose msgs list holds GMsg objects. msgs stays null if the parser does
 * not fill it, so check it before iterating.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class TripShareAndTipsResp extends EntityData {

    private List<GMsg> msgs;

    public List<GMsg> getMsgs() {
        return msgs;
    }

    public static TripShareAndTipsResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TripShareAndTipsResp.class);
    }
}

/*
 * Wraps the datas list of TripHisPosition points from a JSON response. fromJson parses it with the
 * shared DataGson instance, and nothing here converts it back to JSON.
 */
package cn.lanbebex.ldentrancetalkback.model.hispositon;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class TripPosition extends EntityData {

    private List<TripHisPosition> datas;

    public List<TripHisPosition> getDatas() {
        return datas;
    }

    public static TripPosition fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TripPosition.class);
    }
}

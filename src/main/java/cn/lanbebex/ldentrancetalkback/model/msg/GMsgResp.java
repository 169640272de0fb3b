/*
 * Parses a response whose datas key holds a GMsg list, alongside whatever GMsgTripAreaResp
 * declares. datas stays null if the parser does not fill it, so check it before iterating.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.contacts.area.GMsgTripAreaResp;

import java.util.List;

public class GMsgResp extends GMsgTripAreaResp {

    private List<GMsg> datas;

    public List<GMsg> getDatas() {
        return datas;
    }

    public static GMsgResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GMsgResp.class);
    }
}

/*
 * Wraps the datas list of LRoom entries from a JSON response, parsed by fromJson with the shared
 * DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class LRoomResp extends EntityData {

    private List<LRoom> datas;

    public List<LRoom> getDatas() {
        return datas;
    }

    public static LRoomResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, LRoomResp.class);
    }
}

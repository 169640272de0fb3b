/*
 * Holds a single url string from a JSON response. The value is read-only and parsed by fromJson
 * with the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class LiveRoomAd extends EntityData {

    private String url;

    public String getUrl() {
        return url;
    }

    public static LiveRoomAd fromJson(String json) {
        return DataGson.getInstance().fromJson(json, LiveRoomAd.class);
    }
}

/*
 * Holds cp and title strings plus a lrg list of NewAdLrg items. fromJson parses all of them
 * together through the shared DataGson instance, so the nested items need no parser of their own.
 */
package cn.lanbebex.ldentrancetalkback.model.liveroom;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class LiveRoomNewAd extends EntityData {

    private String cp;
    private List<NewAdLrg> lrg;
    private String title;

    public String getCp() {
        return cp;
    }

    public List<NewAdLrg> getLrg() {
        return lrg;
    }

    public String getTitle() {
        return title;
    }

    public static LiveRoomNewAd fromJson(String json) {
        return DataGson.getInstance().fromJson(json, LiveRoomNewAd.class);
    }
}

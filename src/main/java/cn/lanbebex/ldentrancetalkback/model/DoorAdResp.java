/*
 * Reply entity carrying the list DoorAdModel items; fromJson parses it with DataGson, and groupAds
 * is null when the reply lacks it.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class DoorAdResp extends EntityData{
    private List<DoorAdModel> groupAds;

    public List<DoorAdModel> getGroupAds() {
        return groupAds;
    }

    public void setGroupAds(List<DoorAdModel> groupAds) {
        this.groupAds = groupAds;
    }


    public static DoorAdResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, DoorAdResp.class);
    }
}

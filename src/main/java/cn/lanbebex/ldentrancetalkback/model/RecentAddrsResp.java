/*
 * Holds a list of recent address strings from a response, built from JSON text through
 * DataGson.getInstance(). getRecentAddrs() returns the stored list itself, which is null until
 * set.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class RecentAddrsResp extends EntityData{

    private List<String> recentAddrs;

    public List<String> getRecentAddrs() {
        return recentAddrs;
    }

    public void setRecentAddrs(List<String> recentAddrs) {
        this.recentAddrs = recentAddrs;
    }

    public static RecentAddrsResp fromJson(String json){
        return DataGson.getInstance().fromJson(json, RecentAddrsResp.class);
    }
}

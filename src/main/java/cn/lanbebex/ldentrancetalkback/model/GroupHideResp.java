/*
 * Reply entity whose gnos is one String, not a list; fromJson and toJson use the same DataGson
 * instance, so a value round-trips unchanged.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class GroupHideResp extends EntityData {
    private String gnos;
    public String getGnos() {
        return gnos;
    }

    public void setGnos(String gnos) {
        this.gnos = gnos;
    }

    public static GroupHideResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GroupHideResp.class);
    }

    public static String toJson(GroupHideResp hide) {
        return DataGson.getInstance().toJson(hide);
    }

}

/*
 * Holds a single url string and builds itself from JSON through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class GpTopModel extends EntityData {

    private String url;

    public String getUrl() {
        return url;
    }

    public static GpTopModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GpTopModel.class);
    }
}

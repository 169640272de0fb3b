/*
 * Video message body converted both ways through DataGson with fromJson and toJson. Only pic and
 * video have setters, so a caller can replace those two strings before toJson while the other
 * fields keep their parsed values.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class VideoMsg extends EntityData {

    private String city;
    /**
     * lat and lng are doubles that read 0.0 when absent, which cannot be told apart from a real
     * 0,0 position. size and tm are strings and need parsing before any arithmetic.
     */
    private double lat;
    private double lng;
    private String pic;
    private String size;
    private String state;
    private String tm;
    private String video;

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSize() {
        return size;
    }

    public String getState() {
        return state;
    }

    public String getTm() {
        return tm;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public static VideoMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, VideoMsg.class);
    }

    public static String toJson(VideoMsg entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

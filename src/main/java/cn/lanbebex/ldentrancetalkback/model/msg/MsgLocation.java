/*
 * Read-only location payload built from JSON by fromJson; nothing sets its fields afterwards. lat
 * and lng are kept as strings, so map code must parse them to numbers and handle null or
 * non-numeric text itself.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class MsgLocation extends EntityData {

    private String des;
    private String gno;
    private String img;
    private String lat;
    private String lng;
    private String nm;
    private String str;

    public String getDes() {
        return des;
    }

    public String getGno() {
        return gno;
    }

    public String getImg() {
        return img;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getNm() {
        return nm;
    }

    public String getStr() {
        return str;
    }

    public static MsgLocation fromJson(String json) {
        return DataGson.getInstance().fromJson(json, MsgLocation.class);
    }
}

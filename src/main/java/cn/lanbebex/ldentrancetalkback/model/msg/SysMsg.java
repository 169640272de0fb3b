/*
 * Wraps a single notify string built from JSON by fromJson; notify stays null when the parser
 * leaves it unset.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class SysMsg extends EntityData {

    private String notify;

    public String getNotify() {
        return notify;
    }

    public static SysMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SysMsg.class);
    }
}

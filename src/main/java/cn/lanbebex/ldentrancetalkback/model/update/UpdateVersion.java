/*
 * Version-update model with an int code and the Strings desc and ver, parsed by fromJson through
 * the shared DataGson instance. It implements Serializable directly instead of extending
 * EntityData.
 */
package cn.lanbebex.ldentrancetalkback.model.update;

import cn.lanbebex.ldentrancetalkback.model.DataGson;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateVersion implements Serializable {

    private int code;
    private String desc;
    private String ver;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getVer() {
        return ver;
    }

    public static UpdateVersion fromJson(String json) {
        return DataGson.getInstance().fromJson(json, UpdateVersion.class);
    }
}

/*
 * Response holding one read-only ls string, filled by fromJson through the shared DataGson
 * instance.
 */
package cn.lanbebex.ldentrancetalkback.model.voipower;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class VoicePower extends EntityData {

    private String ls;

    public String getLs() {
        return ls;
    }

    public static VoicePower fromJson(String json) {
        return DataGson.getInstance().fromJson(json, VoicePower.class);
    }
}

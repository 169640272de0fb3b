/*
 * Declares no fields of its own and offers only fromJson, which parses through the shared DataGson
 * instance.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class BaseGMsg extends EntityData {

    public static BaseGMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, BaseGMsg.class);
    }
}

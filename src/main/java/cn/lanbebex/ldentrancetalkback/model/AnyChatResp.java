/*
 * Reply entity whose pushData holds an AnyChatModel; fromJson parses a whole JSON reply through
 * the shared DataGson instance, and code and error fields come from EntityData.
 */
package cn.lanbebex.ldentrancetalkback.model;

import cn.lanbebex.ldentrancetalkback.act.anychat.AnyChatModel;

public class AnyChatResp extends EntityData {
    private AnyChatModel pushData;

    public AnyChatModel getPushData() {
        return pushData;
    }

    public void setPushData(AnyChatModel pushData) {
        this.pushData = pushData;
    }
    public static AnyChatResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, AnyChatResp.class);
    }

}

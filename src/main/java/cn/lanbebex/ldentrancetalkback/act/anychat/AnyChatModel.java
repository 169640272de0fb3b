/*
 * Holds one call's push data as five string fields (lid, userId, myChatId, targetChatId, tips) and
 * is built from JSON text through DataGson's shared instance.
 */
package cn.lanbebex.ldentrancetalkback.act.anychat;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

/**
 * AnyChat呼叫数据
 */

public class AnyChatModel extends EntityData {

    private String lid;
    private String userId;
    private String myChatId;
    private String targetChatId;
    private String tips;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMyChatId() {
        return myChatId;
    }

    public void setMyChatId(String myChatId) {
        this.myChatId = myChatId;
    }

    public String getTargetChatId() {
        return targetChatId;
    }

    public void setTargetChatId(String targetChatId) {
        this.targetChatId = targetChatId;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * The JSON keys must match the field names; any key missing from the text leaves the matching
     * field null.
     */
    public static AnyChatModel fromJson(String result) {
        return DataGson.getInstance().fromJson(result, AnyChatModel.class);
    }
}

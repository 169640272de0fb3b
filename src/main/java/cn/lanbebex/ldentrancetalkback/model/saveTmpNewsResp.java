/*
 * Moves a saved draft reply between JSON and objects with fromJson and toJson, both through the
 * shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model;

/**
 * Saved news draft: title, mnId and picKey. GetNewsModel extends it with pic and url.
 */
public class saveTmpNewsResp extends EntityData {
    private String title;
    private String mnId;
    /**
     * picKey has a getter but no setter, so within this class only fromJson's parsing can give it
     * a value.
     */
    private String picKey;

    public String getMnId() {
        return mnId;
    }

    public void setMnId(String mnId) {
        this.mnId = mnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicKey() {
        return picKey;
    }

    public static saveTmpNewsResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, saveTmpNewsResp.class);
    }

    public static String toJson(saveTmpNewsResp entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

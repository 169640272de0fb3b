package cn.lanbebex.ldentrancetalkback.model;

/**
 * title and picKey have no accessors. Gson still reads and writes them by reflection, but callers
 * can only get at mnId.
 */
public class saveTmpNewsResp extends EntityData {
    private String title;
    private String mnId;
    private String picKey;

    public String getMnId() {
        return mnId;
    }

    public void setMnId(String mnId) {
        this.mnId = mnId;
    }

    public static saveTmpNewsResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, saveTmpNewsResp.class);
    }

    public static String toJson(saveTmpNewsResp entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

/*
 * Holds gno and note strings parsed from JSON by DataGson; nothing in the class writes them after
 * parsing.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class RedpModel extends EntityData {

    private String gno;
    private String note;

    public String getGno() {
        return gno;
    }

    public String getNote() {
        return note;
    }

    public static RedpModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedpModel.class);
    }
}

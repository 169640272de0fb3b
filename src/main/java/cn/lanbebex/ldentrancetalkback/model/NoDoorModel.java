/*
 * Adds two display strings, a tips URL and a button label, to EntityData, and builds an instance
 * from JSON text through DataGson.getInstance(). Nothing here reads or checks either value.
 */
package cn.lanbebex.ldentrancetalkback.model;

public class NoDoorModel extends EntityData {

    protected String tipsUrl ;
    protected String tipsBtn;

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public String getTipsBtn() {
        return tipsBtn;
    }

    public void setTipsBtn(String tipsBtn) {
        this.tipsBtn = tipsBtn;
    }

    public static NoDoorModel fromJson(String json){
        return DataGson.getInstance().fromJson(json, NoDoorModel.class);
    }
}

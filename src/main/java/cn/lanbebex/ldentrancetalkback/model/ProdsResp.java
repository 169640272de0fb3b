/*
 * Wraps a list of ProdsModel entries and a question URL, and builds the whole response from JSON
 * text through DataGson.getInstance().fromJson.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.util.List;

public class ProdsResp extends EntityData {

    /**
     * Unlike the other fields, this one has no private modifier, so code in the same package can
     * reach it directly as well as through getProds().
     */
    List<ProdsModel> prods;
    private String questionUrl;

    public List<ProdsModel> getProds() {
        return prods;
    }

    public void setProds(List<ProdsModel> prods) {
        this.prods = prods;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public static ProdsResp fromJson(String json){
        return DataGson.getInstance().fromJson(json, ProdsResp.class);
    }
}

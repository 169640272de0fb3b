/*
 * Wraps a page of TsComment items plus a nextLts value, converted to and from JSON through the
 * shared DataGson instance so that fromJson and toJson use the same settings.
 */
package cn.lanbebex.ldentrancetalkback.model.TsComment;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class TsCommentRes extends EntityData {
    /**
     * Held as a String, unlike the long lts column on TsComment, so it must be parsed before any
     * numeric comparison.
     */
    private String nextLts;
    private List<TsComment> datas;

    public List<TsComment> getDatas() {
        return datas;
    }

    public void setDatas(List<TsComment> datas) {
        this.datas = datas;
    }

    public String getNextLts() {
        return nextLts;
    }

    public void setNextLts(String nextLts) {
        this.nextLts = nextLts;
    }

    public static TsCommentRes fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TsCommentRes.class);
    }

    public static String toJson(TsCommentRes res) {
        return DataGson.getInstance().toJson(res);
    }

}

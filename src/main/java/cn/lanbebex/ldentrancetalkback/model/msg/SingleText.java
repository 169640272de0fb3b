/*
 * Text message body converted both ways through DataGson. A caller can set text and atOid and then
 * call toJson to build an outgoing payload. keywords has only a getter, so only fromJson fills it,
 * and it is null on a locally built object.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class SingleText extends EntityData {

    private String atOid;
    private List<String> keywords;
    private String text;

    public String getAtOid() {
        return atOid;
    }

    public void setAtOid(String atOid) {
        this.atOid = atOid;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static SingleText fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SingleText.class);
    }

    public static String toJson(SingleText entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

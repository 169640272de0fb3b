/*
 * Holds an ad message parsed by fromJson through the shared DataGson instance: cp, pub, title, url
 * and three picture strings pic, pic2 and pic3. Every field is read-only, and nothing here
 * requires any picture to be present.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class AdMsg extends EntityData {

    private String cp;
    private String pic;
    private String pic2;
    private String pic3;
    private String pub;
    private String title;
    private String url;

    public String getCp() {
        return cp;
    }

    public String getPic() {
        return pic;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPub() {
        return pub;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public static AdMsg fromJson(String json) {
        return DataGson.getInstance().fromJson(json, AdMsg.class);
    }
}

/*
 * Image message body converted both ways with the shared DataGson instance: fromJson reads it and
 * toJson writes it. isEmoji is a string flag with only a getter, while img can be replaced before
 * serializing.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class SinglePic extends EntityData {

    private String img;
    private String isEmoji;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsEmoji() {
        return isEmoji;
    }

    public static SinglePic fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SinglePic.class);
    }

    public static String toJson(SinglePic entity) {
        return DataGson.getInstance().toJson(entity);
    }
}

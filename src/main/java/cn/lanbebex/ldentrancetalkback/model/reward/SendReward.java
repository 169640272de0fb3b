/*
 * Read-only reward record parsed by fromJson with the shared DataGson instance, pairing img and nm
 * with toImg and toNm, plus mid and the reward values.
 */
package cn.lanbebex.ldentrancetalkback.model.reward;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class SendReward extends EntityData {

    private String img;
    private String mid;
    private String nm;
    /**
     * rwd is a boxed Integer and may be null, while rwdStr and rwdStrLst are separate Strings;
     * nothing here derives one from another, so they are only as consistent as the parsed data.
     */
    private Integer rwd;
    private String rwdStr;
    private String rwdStrLst;
    private String toImg;
    private String toNm;

    public String getImg() {
        return img;
    }

    public String getMid() {
        return mid;
    }

    public String getNm() {
        return nm;
    }

    public Integer getRwd() {
        return rwd;
    }

    public String getRwdStr() {
        return rwdStr;
    }

    public String getRwdStrLst() {
        return rwdStrLst;
    }

    public String getToImg() {
        return toImg;
    }

    public String getToNm() {
        return toNm;
    }

    public static SendReward fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SendReward.class);
    }
}

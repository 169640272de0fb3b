/*
 * Holds a group notice: the notice text plus bg, hd, tm and un strings. It is filled by fromJson
 * through the shared DataGson instance or set field by field. GpInfo carries one as its notice
 * field. Every field except bg has a setter.
 */
package cn.lanbebex.ldentrancetalkback.model.group.setting;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class GpInform extends EntityData {

    private String bg;
    private String hd;
    private String notice;
    private String tm;
    private String un;

    public String getBg() {
        return bg;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    /**
     * Parses a standalone notice from JSON with the shared DataGson instance.
     */
    public static GpInform fromJson(String json) {
        return DataGson.getInstance().fromJson(json, GpInform.class);
    }
}

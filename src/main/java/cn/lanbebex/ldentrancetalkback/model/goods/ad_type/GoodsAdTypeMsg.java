/*
 * Holds a response made of three text values and two lists, one of GoodsAdMsg and one of
 * GoodsTypeMsg entries. The static fromJson builds a new instance from JSON text through the
 * shared DataGson object, and the accessors only read or replace fields.
 */
package cn.lanbebex.ldentrancetalkback.model.goods.ad_type;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class GoodsAdTypeMsg extends EntityData{
    private static final long serialVersionUID = 7674745991059847717L;
    private String bg;
    private String tips;
    private String errTips;
    /**
     * ads and cds are public and also have getters and setters, so code may assign them either
     * way; each holds whatever list reference was last set or parsed, and stays null if nothing
     * set it.
     */
    public List<GoodsAdMsg> ads;
    public List<GoodsTypeMsg> cds;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getErrTips() {
        return errTips;
    }

    public void setErrTips(String errTips) {
        this.errTips = errTips;
    }

    public List<GoodsAdMsg> getAds() {
        return ads;
    }

    public void setAds(List<GoodsAdMsg> ads) {
        this.ads = ads;
    }

    public List<GoodsTypeMsg> getCds() {
        return cds;
    }

    public void setCds(List<GoodsTypeMsg> cds) {
        this.cds = cds;
    }

    public static GoodsAdTypeMsg fromJson(String arg) {
        return DataGson.getInstance().fromJson(arg, GoodsAdTypeMsg.class);
    }
}

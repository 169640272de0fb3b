/*
 * Groups a list of DiscoveryContent items with the strings bg, tips and errTips. fromJson fills
 * all of them at once through DataGson.getInstance(). The class holds no logic beyond getters and
 * setters.
 */
package cn.lanbebex.ldentrancetalkback.model.discovery;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class Discovery extends EntityData {

    /**
     * bg: background image
     */
    private String bg;

    private String tips;

    /**
     * for error message
     */
    private String errTips;

    private List<DiscoveryContent> data;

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

    public List<DiscoveryContent> getData() {
        return data;
    }

    public void setData(List<DiscoveryContent> data) {
        this.data = data;
    }

    public static Discovery fromJson(String json) {
        return DataGson.getInstance().fromJson(json, Discovery.class);
    }
}

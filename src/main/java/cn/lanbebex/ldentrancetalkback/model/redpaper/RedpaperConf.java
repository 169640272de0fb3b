/*
 * Response parsed by fromJson through the shared DataGson instance, holding lts, mCount, sign and
 * wLeft.
 */
package cn.lanbebex.ldentrancetalkback.model.redpaper;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class RedpaperConf extends EntityData {

    private long lts;
    /**
     * mCount is a boxed Integer and stays null when not filled, unlike the primitive lts and
     * wLeft, which default to 0.
     */
    private Integer mCount;
    private String sign;
    private double wLeft;

    public long getLts() {
        return lts;
    }

    public Integer getmCount() {
        return mCount;
    }

    public String getSign() {
        return sign;
    }

    public double getwLeft() {
        return wLeft;
    }

    /**
     * wLeft is the only field with a setter, so callers can change it locally after parsing.
     */
    public void setwLeft(double wLeft) {
        this.wLeft = wLeft;
    }

    public static RedpaperConf fromJson(String json) {
        return DataGson.getInstance().fromJson(json, RedpaperConf.class);
    }
}

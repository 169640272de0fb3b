/*
 * Serializable ad entry with adId, img, url, a tp type code and a nested LiveAdsPurl, plus
 * constants for tp values.
 */
package cn.lanbebex.ldentrancetalkback.model.group;

import java.io.Serializable;

public class LiveAds implements Serializable {

    private String adId;
    private String img;
    private LiveAdsPurl purl;
    private String tp;
    private String url;

    /**
     * 广告类型: U 链接, P 图片
     */
    public static final String LIVEAD_TYPE_U = "U";
    /**
     * tp is a String, so compare it to these constants with equals rather than ==.
     */
    public static final String LIVEAD_TYPE_P = "P";

    public String getAdId() {
        return adId;
    }

    public String getImg() {
        return img;
    }

    public LiveAdsPurl getPurl() {
        return purl;
    }

    public String getTp() {
        return tp;
    }

    public String getUrl() {
        return url;
    }
}

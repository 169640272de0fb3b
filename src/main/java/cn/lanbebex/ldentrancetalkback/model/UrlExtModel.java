/*
 * Plain Serializable holder of four strings, isEc, longUrl, oappId and url, exposed only through
 * getters, with nothing to set them in this class.
 */
package cn.lanbebex.ldentrancetalkback.model;

import java.io.Serializable;

public class UrlExtModel implements Serializable {

    private String isEc;
    private String longUrl;
    private String oappId;
    private String url;

    public String getIsEc() {
        return isEc;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getOappId() {
        return oappId;
    }

    public String getUrl() {
        return url;
    }
}

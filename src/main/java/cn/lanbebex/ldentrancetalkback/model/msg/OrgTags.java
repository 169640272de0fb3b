/*
 * Serializable pair of img and url strings, filled from JSON as entries of GMsg's orgTags list.
 */
package cn.lanbebex.ldentrancetalkback.model.msg;

import java.io.Serializable;

public class OrgTags implements Serializable {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}

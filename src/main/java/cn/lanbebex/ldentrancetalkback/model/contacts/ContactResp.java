/*
 * One contacts response: the fds list of Contact entries plus icon, lts and three tips strings.
 * fromJson parses them all together, and they are exposed only through getters.
 */
package cn.lanbebex.ldentrancetalkback.model.contacts;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class ContactResp extends EntityData {

    /**
     * getFds returns this list itself, so code that edits it changes what every holder of this
     * response sees.
     */
    private List<Contact> fds;
    private String icon;
    private String lts;
    private String tips;
    private String tips2;
    private String tips3;

    public List<Contact> getFds() {
        return fds;
    }

    public String getIcon() {
        return icon;
    }

    public String getLts() {
        return lts;
    }

    public String getTips() {
        return tips;
    }

    public String getTips2() {
        return tips2;
    }

    public String getTips3() {
        return tips3;
    }

    public static ContactResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, ContactResp.class);
    }
}

/*
 * Response carrying a userLabels list of UserLabel entries from the contacts label model, filled
 * by fromJson through the shared DataGson instance; getUserLabels returns the list itself, which
 * may be null.
 */
package cn.lanbebex.ldentrancetalkback.model.usertag;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.contacts.label.UserLabel;

import java.util.List;

public class TagDataResponse extends EntityData {

    private List<UserLabel> userLabels;

    public List<UserLabel> getUserLabels() {
        return userLabels;
    }

    public static TagDataResponse fromJson(String json) {
        return DataGson.getInstance().fromJson(json, TagDataResponse.class);
    }
}

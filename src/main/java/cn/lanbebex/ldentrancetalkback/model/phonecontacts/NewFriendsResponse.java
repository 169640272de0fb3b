/*
 * Response model wrapping the rfs list of NewInvite entries, filled from a JSON string by fromJson
 * through the shared DataGson instance.
 */
package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class NewFriendsResponse extends EntityData {

    private List<NewInvite> rfs;

    /**
     * Returns the parsed list itself, so changes made by the caller show in this object.
     */
    public List<NewInvite> getRfs() {
        return rfs;
    }

    public static NewFriendsResponse fromJson(String json) {
        return DataGson.getInstance().fromJson(json, NewFriendsResponse.class);
    }
}

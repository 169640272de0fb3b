/*
 * Response model carrying a list of PhoneContact entries named matchFriends.
 */
package cn.lanbebex.ldentrancetalkback.model.phonecontacts;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import java.util.List;

public class MatchPhoneContactReponse extends EntityData {

    private List<PhoneContact> matchFriends;

    public List<PhoneContact> getMatchFriends() {
        return matchFriends;
    }

    /**
     * Parses json with the shared DataGson instance; getMatchFriends then hands back that list
     * itself, not a copy.
     */
    public static MatchPhoneContactReponse fromJson(String json) {
        return DataGson.getInstance().fromJson(json, MatchPhoneContactReponse.class);
    }
}

/*
 * Holds only headimgurl from a JSON response, parsed by fromJson with the shared DataGson
 * instance. No other field is declared here to receive other keys.
 */
package cn.lanbebex.ldentrancetalkback.model.login;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class LoginWXUser extends EntityData {

    private String headimgurl;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public static LoginWXUser fromJson(String json) {
        return DataGson.getInstance().fromJson(json, LoginWXUser.class);
    }
}

/*
 * Read-only holder for the Strings access_token, openid and unionid.
 */
package cn.lanbebex.ldentrancetalkback.model.wx;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import com.google.gson.Gson;

public class WxReaqCode extends EntityData {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * Parses with the Gson the caller passes, not DataGson's shared instance, so that Gson's
     * settings decide which JSON keys fill these fields.
     */
    public static WxReaqCode fromJson(Gson gson, String json) {
        return gson.fromJson(json, WxReaqCode.class);
    }
}

/*
 * Holds four credential strings built from JSON by fromJson and read-only after parsing.
 * expiration stays as raw text, so deciding whether the token is still usable means parsing that
 * string and comparing it with the current time.
 */
package cn.lanbebex.ldentrancetalkback.model.oss;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

public class FederationToken extends EntityData {

    private String accessKeyId;
    private String accessKeySecret;
    private String expiration;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public static FederationToken fromJson(String json) {
        return DataGson.getInstance().fromJson(json, FederationToken.class);
    }
}

/*
 * Holds the login token set as JSON, parsed by toObject through the shared DataGson instance, and
 * as a row of the xUtils LoginResponse table. It carries access_token, refresh_token and
 * token_type, plus open_id, push_id, isBindWx, loginType and loginTimeStamp, all as columns.
 * isBindWx is a flag kept as a string.
 */
package cn.lanbebex.ldentrancetalkback.model.login;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录令牌
 */
@Table(name = "LoginResponse")
public class LoginResponse extends EntityData {

    @Column(name = "access_token")
    private String access_token;
    @Column(name = "isBindWx")
    private String isBindWx;
    /**
     * Primitive long with a setter, so it can be filled after parsing; until then it reads 0.
     */
    @Column(name = "loginTimeStamp")
    private long loginTimeStamp;
    @Column(name = "loginType")
    private String loginType;
    @Column(name = "open_id")
    private String open_id;
    @Column(name = "push_id")
    private String push_id;
    @Column(name = "refresh_token")
    private String refresh_token;
    @Column(name = "token_type")
    private String token_type;

    /**
     * Named toObject rather than fromJson, unlike the sibling classes. It returns a new instance
     * that is not yet saved to the table.
     */
    public static LoginResponse toObject(String json) {
        return DataGson.getInstance().fromJson(json, LoginResponse.class);
    }

    public String getAccess_token() {
        return access_token;
    }

    /**
     * access_token and refresh_token both have setters, so the pair can be replaced on an existing
     * object. token_type, open_id and push_id are read-only.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getIsBindWx() {
        return isBindWx;
    }

    public void setIsBindWx(String isBindWx) {
        this.isBindWx = isBindWx;
    }

    public long getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public void setLoginTimeStamp(long loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getPush_id() {
        return push_id;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }
}

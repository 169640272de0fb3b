/*
 * Manages the signed-in session held in LoginResponse, along with PersonIntr and LoginUser.
 * saveLoginInfo keeps one LoginResponse row by clearing the table before inserting. Each getter
 * reads that row again with findFirst and returns null when it is missing, the field is empty, or
 * the read fails. isLogin is built from getToken and getOpenId. The update methods rewrite one
 * column of the row whose open_id matches.
 */
package cn.lanbebex.ldentrancetalkback.db;

import android.util.Log;

import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.pesonIntr.PersonIntr;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Login 数据库操作
 */

public class LoginDao {
    public static void saveLoginInfo(DbManager db, LoginResponse loginInfo) {
        try {
            // The previous login is always cleared, so the getters read the new row.
            if (loginInfo != null) {
                db.delete(LoginResponse.class);//每次登录成功就删除上次登录信息
            }
            // A null loginInfo throws here and is dropped silently.
            db.save(loginInfo);
        } catch (Exception e) {

        }
    }

    public static LoginResponse getLoginInfo(DbManager db) {
        try {
            // Returns null both when no login is stored and when the read throws, so the two cases
            // look the same to callers.
            LoginResponse loginResponse = db.findFirst(LoginResponse.class);

            return loginResponse;
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
            return null;
        }
    }

    public static void removeLoginInfo(DbManager db) {
        try {
            // Signing out this way keeps LoginUser rows, unlike deleteLoginInfo.
            db.delete(LoginResponse.class);//移除token
            db.delete(PersonIntr.class);//移除个人信息
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
    }

    public static void deleteLoginInfo(DbManager db) {
        try {
            db.delete(LoginResponse.class);//移除token
            db.delete(PersonIntr.class);//移除个人信息
            // Also clears LoginUser, which removeLoginInfo leaves alone.
            db.delete(LoginUser.class);//移除历史登录信息
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
        }
    }

    public static boolean isLogin(DbManager db) {
        // Each call reads the row again, so isLogin performs two separate queries.
        String access_token = getToken(db);
        String open_id = getOpenId(db);
        // Both the access token and the open_id must be non-empty. A stored row with only one of
        // them counts as not logged in.
        return !StringUtils.isEmpty(access_token) && !StringUtils.isEmpty(open_id);
    }

    public static String getToken(DbManager db) {

        try {
            LoginResponse loginResponse = db.findFirst(LoginResponse.class);
            // An empty token is reported as null, not as an empty string.
            if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getAccess_token())) {
                return loginResponse.getAccess_token();
            }
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
            return null;
        }
        return null;
    }

    /**
     * 获取刷新Token
     *
     * @param db
     * @return
     */
    public static String getRefreshToken(DbManager db) {
        try {
            LoginResponse loginResponse = db.findFirst(LoginResponse.class);
            // Same pattern as getToken, returning the refresh token or null.
            if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getRefresh_token())) {
                return loginResponse.getRefresh_token();
            }
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
            return null;
        }
        return null;
    }

    public static String getOpenId(DbManager db) {
        try {
            LoginResponse loginResponse = db.findFirst(LoginResponse.class);
            // Returns the open_id or null. This is the key the update methods below filter on.
            if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getOpen_id())) {
                return loginResponse.getOpen_id();
            }
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
            return null;
        }
        return null;
    }

    public static String getIsBindWx(DbManager db) {
        try {
            LoginResponse loginResponse = db.findFirst(LoginResponse.class);
            // Returns the stored isBindWx text or null. The value is passed back as stored,
            // without reading its meaning.
            if (loginResponse != null && !StringUtils.isEmpty(loginResponse.getIsBindWx())) {
                return loginResponse.getIsBindWx();
            }
        } catch (Exception e) {
            Log.e("DATA", "LoginDao=>" + e.getMessage(), e);
            return null;
        }
        return null;
    }

    public static void updateToken(DbManager db, String open_id, String access_token) {
        try {
            // Only the row whose open_id matches is changed. If the open_id differs from the
            // stored one, nothing is updated and no error is raised.
            db.update(LoginResponse.class, WhereBuilder.b("open_id", "=", open_id), new KeyValue("access_token", access_token));
        } catch (DbException e) {

        }
    }

    public static void updateIsBindWx(DbManager db, String open_id, String isBindWx) {
        try {
            // Rewrites only the isBindWx column of the matching row. Failures are ignored.
            db.update(LoginResponse.class, WhereBuilder.b("open_id", "=", open_id), new KeyValue("isBindWx", isBindWx));
        } catch (DbException e) {

        }
    }

}

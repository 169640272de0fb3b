package cn.lanbebex.ldentrancetalkback.act.my;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import java.util.Map;

import stubserver.StubServer;

/**
 * Base of the account, contacts, pay and goods tests: signs a phone in at the stand-in server and
 * stores the profile the server holds as the app does after login (UserProfileDao).
 */
public abstract class AccountTestBase extends AppTestBase {

    protected static final String PHONE = "13800138000";

    protected LoginResponse login;

    /** Signs phone in and saves its profile (/base/profile/v2/gUp) in the app's database. */
    protected LoginUser signInWithProfile(String phone) throws Exception {
        login = signIn(phone);
        LoginUser user = LoginUser.fromJson(post("/base/profile/v2/gUp", "access_token=" + login.getAccess_token()));
        UserProfileDao.saveLoginUserInfo(app().db, user);
        return user;
    }

    /** The signed-in user's row at the stand-in server. */
    protected Map<String, Object> serverUser() {
        return StubServer.store().user(login.getOpen_id());
    }
}

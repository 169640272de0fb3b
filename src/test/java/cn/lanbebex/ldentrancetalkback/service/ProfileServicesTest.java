/*
 * Runs the profile and ad services with the token saved at sign-in and checks that their results
 * reach the local database. The first test uses signIn rather than signInWithProfile, so the
 * LoginUser it reads back can only be the one UpdateUserProfileService stored. The second test
 * expects at least one ad for ALL and a USER_TAG config row after UpdateAdOnceService.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.SyGgDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import org.junit.Test;

/** The user's profile, ads and tags. */
public class ProfileServicesTest extends ServiceTestBase {

    @Test
    public void profileIsLoadedWithTheGivenToken() throws Exception {
        signIn("13800138000");
        // The receiver is registered before the service runs, so the finish broadcast sent during
        // run is recorded.
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_LOAD_USER_DATA_FINISH");
        run(UpdateUserProfileService.class, intent(UpdateUserProfileService.class)
                .putExtra("token", LoginDao.getToken(app().db)));

        LoginUser user = UserProfileDao.getLoginUserInfo(app().db);
        assertNotNull(user);
        assertEquals("13800138000", user.getMp());
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_LOAD_USER_DATA_FINISH"));
    }

    @Test
    public void adsAndUserTagsAreStored() throws Exception {
        signInResident();
        run(UpdateAdOnceService.class, intent(UpdateAdOnceService.class).putExtra("token", LoginDao.getToken(app().db)));

        assertFalse(SyGgDao.getAllAd(app().db, "ALL").isEmpty());
        assertNotNull(SyConfigDao.getData(app().db, "USER_TAG"));
    }
}

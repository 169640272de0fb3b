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

/** The user's profile, ads and tags, and the message-button templates. */
public class ProfileServicesTest extends ServiceTestBase {

    @Test
    public void profileIsLoadedWithTheGivenToken() throws Exception {
        signIn("13800138000");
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

    @Test
    public void messageButtonTemplatesAreCached() throws Exception {
        signInResident();
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SENDMSG_BTN_STATE");
        run(MsgBtnStateService.class, intent(MsgBtnStateService.class));
        run(MsgBtnStateBizService.class, intent(MsgBtnStateBizService.class));
        run(MsgBtnStatePublicBizService.class, intent(MsgBtnStatePublicBizService.class));

        assertTrue(app().getCacheString("MsgBtnState_TAG").contains("小视频"));
        assertEquals("15", app().getCacheString("VDR_RECORED_TIME"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SENDMSG_BTN_STATE"));
        assertTrue(app().getCacheString("BIZ_MsgBtnState_TAG").contains("资讯"));
        assertTrue(app().getCacheString("PCA_MsgBtnState_TAG_GC01").contains("报修"));
        assertTrue(SyConfigDao.getData(app().db, "GROUP_EXPRESSION").contains("[微笑]"));
    }
}

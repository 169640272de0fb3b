package cn.lanbebex.ldentrancetalkback.act.my.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PermissionSetActTest extends AccountTestBase {

    @Test
    public void friendsOnlyIsSavedWhenLeaving() throws Exception {
        signInWithProfile(PHONE);
        final PermissionSetAct act = Robolectric.buildActivity(PermissionSetAct.class,
                new Intent().putExtra("select_type", "Y")).setup().get();
        act.findViewById(R.id.rl_friend).performClick();
        act.findViewById(R.id.iv_left).performClick();
        waitFor("the saved choice", act::isFinishing);
        assertEquals("F", serverUser().get("infoOpenStatus"));
        assertEquals("F", UserProfileDao.getLoginUserInfo(app().db).getInfoOpenStatus());
    }
}

/*
 * Checks SelfIntroductionAct. Submitting an empty introduction shows a prompt and sends nothing. A
 * filled one is saved at StubServer under "intr" and in the local profile before the activity
 * finishes.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class SelfIntroductionActTest extends AccountTestBase {

    @Test
    public void introductionIsSavedAndAnEmptyOneRefused() throws Exception {
        signInWithProfile(PHONE);
        final SelfIntroductionAct intro = Robolectric.buildActivity(SelfIntroductionAct.class).setup().get();
        intro.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("请输入自我介绍"));
        // The empty case is refused before any request, so the eIntrd endpoint must not appear in
        // the server log.
        assertFalse(StubServer.logContains("/base/profile/v2/eIntrd"));

        ((EditText) intro.findViewById(R.id.et_introduction)).setText("1栋住户，周末常在小区打羽毛球");
        intro.findViewById(R.id.tv_right).performClick();
        // Finishing signals that the save round trip is complete, so the server and the database
        // are read only after it.
        waitFor("the saved introduction", intro::isFinishing);
        assertEquals("1栋住户，周末常在小区打羽毛球", serverUser().get("intr"));
        assertEquals("1栋住户，周末常在小区打羽毛球", UserProfileDao.getLoginUserInfo(app().db).getIntr());
    }
}

/*
 * Checks that GenderAct saves the chosen gender on leaving. The server row must then hold "F", the
 * local profile too, and the result extra must be the label 女.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GenderActTest extends AccountTestBase {

    @Test
    public void chosenGenderIsSavedWhenLeaving() throws Exception {
        signInWithProfile(PHONE);
        final GenderAct gender = Robolectric.buildActivity(GenderAct.class).setup().get();
        gender.findViewById(R.id.ll_gender_female).performClick();
        // The save is expected once the screen is left, so the test presses the back view and
        // waits for the finish before reading the server.
        gender.findViewById(R.id.iv_left).performClick();
        waitFor("the saved gender", gender::isFinishing);
        assertEquals("F", serverUser().get("sx"));
        assertEquals("F", UserProfileDao.getLoginUserInfo(app().db).getSx());
        assertEquals("女", shadowOf(gender).getResultIntent().getStringExtra("result"));
    }
}

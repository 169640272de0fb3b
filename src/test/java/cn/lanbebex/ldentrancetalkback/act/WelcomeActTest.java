/*
 * Checks where the launch screen routes: with no signed-in user it starts the login screen, after
 * signIn it starts the main screen, and in both cases it finishes itself.
 */
package cn.lanbebex.ldentrancetalkback.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActTest extends AppTestBase {

    @Test
    public void newUserIsSentToLogin() {
        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        // getNextStartedActivity takes the first intent the activity started, so the routing
        // intent is the one read.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void signedInUserGoesOnToMain() throws Exception {
        signIn("13800138000");
        WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}

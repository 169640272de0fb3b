/*
 * Checks that turning on the no-disturb switch in NotifySlienceAct sets "isSilent" to "Y" both at
 * StubServer and in the local profile.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotifySlienceActTest extends AccountTestBase {

    @Test
    public void switchTurnsNoDisturbOnAtTheServer() throws Exception {
        signInWithProfile(PHONE);
        NotifySlienceAct act = Robolectric.buildActivity(NotifySlienceAct.class).setup().get();
        final ToggleButton btn = act.findViewById(R.id.slience_btn);
        // setChecked fires the switch's listener as a tap would, and that sends the request.
        btn.setChecked(true);
        waitFor("no disturb", () -> "Y".equals(serverUser().get("isSilent")));
        // The local profile is waited on separately, since it may be written after the server row
        // changes.
        waitFor("the saved state", () -> "Y".equals(UserProfileDao.getLoginUserInfo(app().db).getIsSilent()));
        assertTrue(btn.isChecked());
        assertEquals("Y", UserProfileDao.getLoginUserInfo(app().db).getIsSilent());
    }
}

/*
 * Checks BindPhoneActivity: a new number gets an SMS code, and entering that code binds the
 * number, which then appears as "mp" at StubServer and in the local profile.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class BindPhoneActivityTest extends AccountTestBase {

    @Test
    public void newPhoneIsBoundWithTheSmsCode() throws Exception {
        signInWithProfile(PHONE);
        final BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone_id)).setText("13900139088");
        bind.findViewById(R.id.tv_get_code_id).performClick();
        // The code is looked up under the new number, not PHONE, which also shows the code went to
        // the number being bound.
        waitFor("the SMS code", () -> StubServer.lastSmsCode("13900139088") != null);
        String code = StubServer.lastSmsCode("13900139088");
        assertNotNull(code);

        ((EditText) bind.findViewById(R.id.et_code_id)).setText(code);
        bind.findViewById(R.id.tv_bind_id).performClick();
        // Finishing marks the end of the bind request; only after it are the server and the
        // database compared.
        waitFor("the bound phone", bind::isFinishing);
        assertEquals("13900139088", serverUser().get("mp"));
        assertEquals("13900139088", UserProfileDao.getLoginUserInfo(app().db).getMp());
    }
}

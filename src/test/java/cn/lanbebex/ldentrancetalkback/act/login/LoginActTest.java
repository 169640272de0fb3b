/*
 * Drives LoginAct through Robolectric against StubServer. A phone number is typed and the get-code
 * view clicked, then the issued SMS code is read back from the server, and the login button
 * decides between MainAct and a refusal. Each test builds its own activity, so countdown state and
 * dialogs never carry over between tests. Results are checked through the server log and the local
 * database, read by LoginDao and UserProfileDao.
 */
package cn.lanbebex.ldentrancetalkback.act.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class LoginActTest extends AppTestBase {

    private static final String PHONE = "13800138000";

    @Test
    public void smsCodeLoginReachesMain() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        final TextView getCode = login.findViewById(R.id.tv_get_code_phone);
        getCode.performClick();
        // The countdown text is the sign that the code request was handled, so lastSmsCode is not
        // read before the server has issued a code.
        waitFor("the code countdown", () -> getCode.getText().toString().contains("秒后重新获取"));
        String code = StubServer.lastSmsCode(PHONE);
        assertNotNull(code);

        ((EditText) login.findViewById(R.id.et_phone_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        // nextStarted hands back the intent LoginAct started. After it, the activity must be
        // finishing, and both a token and the profile must be in the local database.
        Intent toMain = nextStarted(login, "MainAct");
        assertEquals(MainAct.class.getName(), toMain.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull(LoginDao.getToken(app().db));
        assertEquals("用户8000", UserProfileDao.getLoginUserInfo(app().db).getNm());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        final TextView getCode = login.findViewById(R.id.tv_get_code_phone);
        getCode.performClick();
        waitFor("the code countdown", () -> getCode.getText().toString().contains("秒后重新获取"));
        ((EditText) login.findViewById(R.id.et_phone_code)).setText("000000".equals(StubServer.lastSmsCode(PHONE))
                ? "111111" : "000000");
        // The code typed above is whichever of 000000 and 111111 differs from the issued one, so
        // it is wrong whatever the server generated; if 000000 was issued, it types 111111.
        login.findViewById(R.id.tv_login).performClick();
        final String refused = login.getString(R.string.msg_identify_invalid_tips);
        waitFor("the refusal", () -> shownMessages().contains(refused));
        // Once the refusal is shown, no activity may have been started and no token saved.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(LoginDao.getToken(app().db));
    }

    @Test
    public void emptyOrMalformedPhoneGetsTheCodesOwnMessage() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.tv_get_code_phone).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("请输入手机号码"));

        ((EditText) login.findViewById(R.id.et_phone)).setText("12345");
        login.findViewById(R.id.tv_get_code_phone).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("输入的手机号码有误"));
        // Neither the empty number nor the five-digit one may have reached the SMS endpoint.
        assertFalse(StubServer.logContains("/passport/v2/vsms"));
    }

    @Test
    public void phoneWithoutDoorGroupGetsTheServersTips() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13700000000");
        login.findViewById(R.id.tv_get_code_phone).performClick();
        // The server answers 13700000000 with no door group, and LoginAct shows this as a
        // NoDoorGpFrament tagged "wxRedpFragment"; the description and button texts are then
        // compared.
        waitFor("the no-door dialog", () -> login.getSupportFragmentManager().findFragmentByTag("wxRedpFragment") != null);
        NoDoorGpFrament dialog = (NoDoorGpFrament) login.getSupportFragmentManager().findFragmentByTag("wxRedpFragment");
        idle();
        assertEquals("该手机号码尚未登记门禁，请联系小区物业登记后再登录",
                ((TextView) dialog.getView().findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("查看登记说明", ((TextView) dialog.getView().findViewById(R.id.tv_btn)).getText().toString());
    }
}

/*
 * Checks that VerifyPhoneNumAct sends an SMS code to the signed-in resident and, once that code is
 * entered, moves on to ChangPasswordAct.
 */
package cn.lanbebex.ldentrancetalkback.act.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.setting.ChangPasswordAct;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class VerifyPhoneNumActTest extends AccountTestBase {

    @Test
    public void smsCodeLetsTheForgottenPayPinBeSetAgain() throws Exception {
        signInWithProfile(PHONE);
        final VerifyPhoneNumAct verify = Robolectric.buildActivity(VerifyPhoneNumAct.class).setup().get();
        verify.findViewById(R.id.tv_get_verify_code).performClick();
        // No phone is typed, so the code is looked up under the signed-in PHONE. The log check
        // ties the wait to the reset-pay-password message rather than to some earlier code.
        waitFor("the SMS code", () -> StubServer.lastSmsCode(PHONE) != null
                && StubServer.logContains("重置支付密码"));
        ((EditText) verify.findViewById(R.id.et_content)).setText(StubServer.lastSmsCode(PHONE));
        verify.findViewById(R.id.tv_change_next).performClick();
        Intent toPin = nextStarted(verify, "the PIN screen");
        assertEquals(ChangPasswordAct.class.getName(), toPin.getComponent().getClassName());
    }
}

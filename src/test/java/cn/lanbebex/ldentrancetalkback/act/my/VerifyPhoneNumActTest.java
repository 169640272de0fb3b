package cn.lanbebex.ldentrancetalkback.act.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.setting.ChangPasswordAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.PasswordInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.common.util.MD5;

import stubserver.StubServer;

public class VerifyPhoneNumActTest extends AccountTestBase {

    @Test
    public void smsCodeLetsTheForgottenPayPinBeSetAgain() throws Exception {
        signInWithProfile(PHONE);
        serverUser().put("_payPwd", MD5.md5("111111"));
        final VerifyPhoneNumAct verify = Robolectric.buildActivity(VerifyPhoneNumAct.class).setup().get();
        verify.findViewById(R.id.tv_get_verify_code).performClick();
        waitFor("the SMS code", () -> StubServer.lastSmsCode(PHONE) != null
                && StubServer.logContains("重置支付密码"));
        ((EditText) verify.findViewById(R.id.et_content)).setText(StubServer.lastSmsCode(PHONE));
        verify.findViewById(R.id.tv_change_next).performClick();
        Intent toPin = nextStarted(verify, "the PIN screen");
        assertEquals(ChangPasswordAct.class.getName(), toPin.getComponent().getClassName());

        final ChangPasswordAct change = Robolectric.buildActivity(ChangPasswordAct.class, toPin).setup().get();
        PasswordInputView pin = change.findViewById(R.id.ll_pit_id);
        pin.getInputEdit().setText("654321");
        pin.getInputEdit().setText("654321");
        change.findViewById(R.id.tv_change_success).performClick();
        waitFor("the new PIN", change::isFinishing);
        assertEquals(MD5.md5("654321"), serverUser().get("_payPwd"));
    }
}

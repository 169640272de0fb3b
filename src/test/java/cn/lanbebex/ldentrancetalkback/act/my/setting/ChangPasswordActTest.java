/*
 * Sets a first pay PIN in ChangPasswordAct by typing it twice, then checks that StubServer stores
 * its MD5 hash.
 */
package cn.lanbebex.ldentrancetalkback.act.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.common.util.MD5;


public class ChangPasswordActTest extends AccountTestBase {

    @Test
    public void firstPayPinIsTypedTwiceAndSaved() throws Exception {
        signInWithProfile(PHONE);
        final ChangPasswordAct act = Robolectric.buildActivity(ChangPasswordAct.class).setup().get();
        // The set-PIN prompt appears after setup, so the test waits for it before typing.
        waitFor("the PIN state", () -> texts(act).contains("请设置6位支付密码"));
        PasswordInputView pin = act.findViewById(R.id.ll_pit_id);
        pin.getInputEdit().setText("258036");
        // The first six-digit entry switches the screen to the confirm prompt at once, and a
        // matching second entry shows the success button.
        assertTrue(texts(act).contains("请再次输入支付密码"));
        pin.getInputEdit().setText("258036");
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_change_success).getVisibility());
        act.findViewById(R.id.tv_change_success).performClick();
        waitFor("the saved PIN", act::isFinishing);
        // The server row keeps the MD5 of the PIN under "_payPwd", not the PIN itself.
        assertEquals(MD5.md5("258036"), serverUser().get("_payPwd"));
    }
}

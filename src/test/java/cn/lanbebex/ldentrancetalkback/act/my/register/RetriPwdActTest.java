package cn.lanbebex.ldentrancetalkback.act.my.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xutils.common.util.MD5;

import stubserver.StubServer;

public class RetriPwdActTest extends AccountTestBase {

    private static final String OTHER = "13700137001";

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        final RetriPwdAct retri = Robolectric.buildActivity(RetriPwdAct.class).setup().get();
        ((EditText) retri.findViewById(R.id.et_tel)).setText(OTHER);
        retri.findViewById(R.id.tv_get_code).performClick();
        final String sent = retri.getString(R.string.msg_code_success);
        waitFor("the SMS code", () -> StubServer.lastSmsCode(OTHER) != null && shownMessages().contains(sent));
        ((EditText) retri.findViewById(R.id.et_code)).setText(StubServer.lastSmsCode(OTHER));
        retri.findViewById(R.id.tv_finish).performClick();
        Intent toNew = nextStarted(retri, "the new password screen");
        assertEquals(SetNewPwdAct.class.getName(), toNew.getComponent().getClassName());
        assertNotNull(toNew.getSerializableExtra("chk"));

        SetNewPwdAct set = Robolectric.buildActivity(SetNewPwdAct.class, toNew).setup().get();
        ((EditText) set.findViewById(R.id.et_pwd)).setText("abc12345");
        set.findViewById(R.id.tv_finish).performClick();
        Intent toLogin = nextStarted(set, "the login screen");
        assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(MD5.md5("abc12345"), StubServer.store().userByPhone(OTHER).get("_loginPwd"));
    }
}

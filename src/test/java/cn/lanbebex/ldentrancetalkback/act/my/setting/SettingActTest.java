package cn.lanbebex.ldentrancetalkback.act.my.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActTest extends AccountTestBase {

    @Test
    public void logoutForgetsTheSessionAndOpensLogin() throws Exception {
        signInWithProfile(PHONE);
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        setting.findViewById(R.id.tv_exit).performClick();
        idle();
        assertTrue(shownMessages().contains("确定要退出当前的登录账号吗？"));
        TextView confirm = (TextView) DialogUtils.myDialog.getWindow().findViewById(R.id.tv_confirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        Intent toLogin = nextStarted(setting, "the login screen");
        assertEquals(LoginAct.class.getName(), toLogin.getComponent().getClassName());
        assertNull(LoginDao.getToken(app().db));
    }
}

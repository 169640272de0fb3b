/*
 * Follows a nickname edit from PersonInformationAct to EditNameAct and back. A too-short name is
 * refused on the field and nothing is sent. A valid one is saved at StubServer, returned as the
 * activity result, kept in the local profile and shown when the info screen opens again.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EditNameActTest extends AccountTestBase {

    @Test
    public void nicknameOfTwoToEightCharactersIsSavedAtTheServer() throws Exception {
        signInWithProfile(PHONE);
        PersonInformationAct info = Robolectric.buildActivity(PersonInformationAct.class).setup().get();
        assertEquals("用户8000", ((TextView) info.findViewById(R.id.tv_nike)).getText().toString());
        info.findViewById(R.id.ll_nikename).performClick();
        // getNextStartedActivity takes the intent off the queue. It is reused to build EditNameAct
        // so the editor gets the same extras, which prefill the current name.
        Intent toEdit = shadowOf(info).getNextStartedActivity();
        assertEquals(EditNameAct.class.getName(), toEdit.getComponent().getClassName());

        final EditNameAct edit = Robolectric.buildActivity(EditNameAct.class, toEdit).setup().get();
        EditText et = edit.findViewById(R.id.et_content);
        assertEquals("用户8000", et.getText().toString());

        // one character is refused before anything is sent
        et.setText("张");
        edit.findViewById(R.id.tv_right).performClick();
        idle();
        // "张" is one character, below the minimum of two. So the error sits on the field, the
        // editor stays open and the server name is unchanged.
        assertEquals("昵称至少2个字", String.valueOf(et.getError()));
        assertFalse(edit.isFinishing());
        assertEquals("用户8000", serverUser().get("nm"));

        et.setText("张三丰");
        edit.findViewById(R.id.tv_right).performClick();
        // Three characters pass: the editor finishes with RESULT_OK and carries the new name under
        // "result".
        waitFor("the saved nickname", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("张三丰", shadowOf(edit).getResultIntent().getStringExtra("result"));
        assertEquals("张三丰", serverUser().get("nm"));

        // the profile read back from the server carries the new name
        LoginUser fromServer = LoginUser.fromJson(post("/base/profile/v2/gUp", "access_token=" + login.getAccess_token()));
        assertEquals("张三丰", fromServer.getNm());
        assertEquals("张三丰", UserProfileDao.getLoginUserInfo(app().db).getNm());
        PersonInformationAct again = Robolectric.buildActivity(PersonInformationAct.class).setup().get();
        assertTrue(texts(again).contains("张三丰"));
    }
}

/*
 * Checks that a remark name set for a friend is kept in the server store, in the local contact
 * table and on the open profile. The test signs in, makes the neighbour a friend, then opens the
 * profile, follows the remark row to ChangeRemarkNameAct and saves a new note there.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.friendinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class ChangeRemarkNameActTest extends AccountTestBase {

    @Test
    public void remarkNameIsKeptForTheFriend() throws Exception {
        signInWithProfile(PHONE);
        // Without the friendship the profile would show the stranger's buttons and no remark row.
        befriendNeighbour(login);

        final FriendInfoAct info = Robolectric.buildActivity(FriendInfoAct.class,
                new Intent().putExtra("oid", "U90002")).setup().get();
        waitFor("the friend's profile", () -> texts(info).contains("3栋李阿姨"));
        // a friend's page offers 发消息 and the remark row, not the request's buttons
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("发消息", "备注信息"))
                && !texts(info).contains("通过验证") && !texts(info).contains("添加到通讯录"));
        info.findViewById(R.id.ll_setting_nick).performClick();
        // The remark screen is built from the intent the profile started, so it gets that intent's
        // extras.
        Intent toRemark = nextStarted(info, "the remark screen");
        final ChangeRemarkNameAct act = Robolectric.buildActivity(ChangeRemarkNameAct.class, toRemark).setup().get();
        ((EditText) act.findViewById(R.id.et_content)).setText("李姐");
        act.findViewById(R.id.tv_right).performClick();
        // Saving finishes the activity only after the call has gone through, so both stores are
        // checked after this wait.
        waitFor("the saved remark", act::isFinishing);
        // Notes are keyed by owner and friend joined with a bar, for example "<my open
        // id>|U90002".
        assertEquals("李姐", StubServer.store().get("friendNotes", login.getOpen_id() + "|U90002").get("note"));
        assertEquals("李姐", ContactDao.getFriend(app().db, "U90002").getNote());
        // The open profile picks up the note afterwards, so the test waits for it instead of
        // asserting at once.
        waitFor("the remark on the profile", () -> texts(info).contains("李姐"));
    }
}

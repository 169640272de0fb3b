/*
 * Tests the group settings screens against the stub server: renaming the group, setting the user's
 * nickname in it, writing the notice, the length rule for names, and the add-friend switch. Each
 * editor is opened from the intent the settings screen started. The editor's result is then handed
 * back with receiveResult, because Robolectric does not return results between activities on its
 * own. The settings are then read again, from the server's store or a newly opened screen, to
 * prove the change was kept beyond the open screen.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatNoticeAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.EditLiveRoomNmAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LiveRoomSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Group settings: renaming the group, setting my nickname in it and the owner writing the group
 * notice, seen back from the server (and, for a community group's admin, at the chat's bell).
 */
public class GpSettingActTest extends ChatFuncTestBase {

    /**
     * Returns only once the screen has loaded the group's info, since the views it fills are read
     * right away by the tests.
     */
    private GpSettingAct openSettings(SyLR gp) {
        Intent i = new Intent(app(), GpSettingAct.class).putExtra("gp", gp);
        final GpSettingAct act = Robolectric.buildActivity(GpSettingAct.class, i).setup().get();
        waitFor("the group info", () -> act.gpInfo != null);
        return act;
    }

    @Test
    public void renamingTheGroupAndSettingMyNicknameAreKeptByTheServer() throws Exception {
        signInWithProfile();
        SyLR gp = makeGroup("L400001", "周末羽毛球群", me);
        GpSettingAct settings = openSettings(gp);

        // the group's name
        settings.findViewById(R.id.tv_gp_name).performClick();
        // nextStarted returns the intent the settings screen just started; the editor is then
        // built from it, so it gets the same extras.
        Intent edit = nextStarted(settings, "the name editor");
        assertEquals(EditGpNmAct.class.getName(), edit.getComponent().getClassName());
        final EditGpNmAct nameAct = Robolectric.buildActivity(EditGpNmAct.class, edit).setup().get();
        ((EditText) nameAct.findViewById(R.id.et_content)).setText("周末羽毛球爱好者群");
        nameAct.findViewById(R.id.tv_right).performClick();
        waitFor("the rename", nameAct::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nameAct).getResultCode());
        // Gives the settings screen the editor's result, as the system would on return, so it
        // updates the shown name.
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(nameAct).getResultIntent());
        assertEquals("周末羽毛球爱好者群", ((TextView) settings.findViewById(R.id.tv_gp_name)).getText().toString());

        // my nickname
        settings.findViewById(R.id.ll_gp_nick).performClick();
        Intent nick = nextStarted(settings, "the nickname editor");
        assertEquals(EditGpMyNickNmAct.class.getName(), nick.getComponent().getClassName());
        final EditGpMyNickNmAct nickAct = Robolectric.buildActivity(EditGpMyNickNmAct.class, nick).setup().get();
        ((EditText) nickAct.findViewById(R.id.et_content)).setText("3号场老张");
        nickAct.findViewById(R.id.tv_right).performClick();
        waitFor("the nickname", nickAct::isFinishing);

        // both come back from the server: the group list and the group info
        String groups = post("/god/intercom/groupGet", "access_token=" + login.getAccess_token());
        assertTrue(groups, groups.contains("周末羽毛球爱好者群"));
        // Cuts the group's JSON object from its opening brace to the next closing brace and parses
        // that alone. This relies on the object holding no nested braces.
        SyLR fromServer = SyLR.fromJson(groups.substring(groups.indexOf("{\"gno\":\"L400001\""),
                groups.indexOf('}', groups.indexOf("{\"gno\":\"L400001\"")) + 1));
        GpSettingAct again = openSettings(fromServer);
        assertEquals("周末羽毛球爱好者群", ((TextView) again.findViewById(R.id.tv_gp_name)).getText().toString());
        assertEquals("3号场老张", ((TextView) again.findViewById(R.id.tv_gp_nick)).getText().toString());
    }

    @Test
    public void theOwnerWritesTheGroupNoticeAndTheServerKeepsIt() throws Exception {
        signInWithProfile();
        SyLR gp = makeGroup("L400003", "阳光花园业主群", me);
        // The group is saved locally too, so the later reopening can rely on the local copy and
        // not only on the intent.
        GpDao.saveSyGp(app().db, gp);
        GpSettingAct settings = openSettings(gp);

        settings.findViewById(R.id.ll_group_inform).performClick();
        Intent write = nextStarted(settings, "the notice screen");
        assertEquals(GpInformAct.class.getName(), write.getComponent().getClassName());
        final GpInformAct notice = Robolectric.buildActivity(GpInformAct.class, write).setup().get();
        ((EditText) notice.findViewById(R.id.et_content)).setText("本周六上午9点至12点停水，请提前储水。");
        notice.findViewById(R.id.tv_right).performClick();
        waitFor("the notice", notice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        shadowOf(settings).receiveResult(write, Activity.RESULT_OK, shadowOf(notice).getResultIntent());
        assertEquals("本周六上午9点至12点停水，请提前储水。",
                ((TextView) settings.findViewById(R.id.tv_inform_content)).getText().toString());

        // opened again, the settings show the notice the server keeps
        GpSettingAct again = openSettings(gp);
        assertEquals("本周六上午9点至12点停水，请提前储水。",
                ((TextView) again.findViewById(R.id.tv_inform_content)).getText().toString());

        // the owner's 解散社群 asks with its two buttons' words
        again.findViewById(R.id.tv_del_exit_gp).performClick();
        // Checks the confirm text and both button labels in one assertion; the message list is
        // printed when it fails.
        assertTrue(shownMessages().toString(), shownMessages().containsAll(java.util.Arrays.asList(
                again.getString(R.string.lb_dissgroup_tips), "取消", "确定")));
    }

    @Test
    public void anAdminWritesTheNoticeOfACommunityGroupAndTheServerAndTheChatsBellShowIt() throws Exception {
        signInWithProfile();
        // Another user owns the group here, so the user can reach the notice only through the
        // admin list set in the store below.
        SyLR gp = makeGroup("L400004", "阳光花园业主二群", "U90001");
        // Making the user a follower of the group and one of its admins in the store is what lets
        // the room settings screen set isAdmin.
        StubServer.store().put("follows", me, Store.row("gnos", new ArrayList<>(Collections.singletonList("L400004"))));
        StubServer.store().put("gpAdmins", "L400004", Store.row("oids", new ArrayList<>(Collections.singletonList(me))));
        GpDao.saveSyGp(app().db, gp);
        final LiveRoomSettingAct settings = Robolectric.buildActivity(LiveRoomSettingAct.class,
                new Intent(app(), LiveRoomSettingAct.class).putExtra("gp", gp)).setup().get();
        waitFor("the group info", () -> settings.isAdmin);

        settings.findViewById(R.id.ll_group_inform).performClick();
        Intent write = nextStarted(settings, "the notice screen");
        assertEquals(GpInformAct.class.getName(), write.getComponent().getClassName());
        final GpInformAct notice = Robolectric.buildActivity(GpInformAct.class, write).setup().get();
        ((EditText) notice.findViewById(R.id.et_content)).setText("二期东门周日上午检修门禁。");
        notice.findViewById(R.id.tv_right).performClick();
        waitFor("the notice", notice::isFinishing);
        shadowOf(settings).receiveResult(write, Activity.RESULT_OK, shadowOf(notice).getResultIntent());
        assertEquals("二期东门周日上午检修门禁。", ((TextView) settings.findViewById(R.id.tv_inform_content)).getText().toString());
        // The server keeps the notice as a map under the group's "notice" field, with the text
        // under its own "notice" key.
        assertEquals("二期东门周日上午检修门禁。", ((Map<?, ?>) StubServer.store().get("groups", "L400004").get("notice")).get("notice"));

        // the chat's bell lists it among the group's notices
        final ChatAct chat = Robolectric.buildActivity(ChatAct.class,
                new Intent(app(), ChatAct.class).putExtra("gno", "L400004")).setup().get();
        // Waiting for forbidden to be set shows the chat has loaded the group's state before its
        // bell is pressed.
        waitFor("the group's state", () -> chat.forbidden != null);
        chat.findViewById(R.id.iv_noti).performClick();
        Intent bell = nextStarted(chat, "the notices screen");
        assertEquals(ChatNoticeAct.class.getName(), bell.getComponent().getClassName());
        final ChatNoticeAct notices = Robolectric.buildActivity(ChatNoticeAct.class, bell).setup().get();
        waitFor("the new notice at the bell", () -> texts(notices).contains("二期东门周日上午检修门禁。"));
    }

    @Test
    public void aTooShortNameIsRefusedBeforeAnythingIsSent() throws Exception {
        signInWithProfile();
        makeGroup("L400002", "读书会", me);
        // The editor is opened directly with the old name and group number as extras, with no
        // settings screen in front of it.
        Intent edit = new Intent(app(), EditGpNmAct.class).putExtra("gm", "读书会").putExtra("gno", "L400002");
        EditGpNmAct nameAct = Robolectric.buildActivity(EditGpNmAct.class, edit).setup().get();
        ((EditText) nameAct.findViewById(R.id.et_content)).setText("书");
        nameAct.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains(nameAct.getString(R.string.lb_gp_name_edit)));
        // The rename request never went out, so the name was refused on the phone before anything
        // was sent.
        assertTrue(!StubServer.logContains("/god/group/018310"));
        assertEquals("读书会", StubServer.store().get("groups", "L400002").get("nm"));
    }

    @Test
    public void anOrdinaryShortRoomNameIsSavedAtTheServer() throws Exception {
        signInWithProfile();
        SyLR gp = makeGroup("L400005", "阳光花园直播间", me);
        // The room name editor takes the whole group in "gp", unlike the group name editor, which
        // takes only its number.
        Intent edit = new Intent(app(), EditLiveRoomNmAct.class).putExtra("gm", "阳光花园直播间").putExtra("gp", gp);
        final EditLiveRoomNmAct nameAct = Robolectric.buildActivity(EditLiveRoomNmAct.class, edit).setup().get();
        ((EditText) nameAct.findViewById(R.id.et_content)).setText("跑步小组");
        nameAct.findViewById(R.id.tv_right).performClick();
        waitFor("the rename", nameAct::isFinishing);
        assertEquals("跑步小组", StubServer.store().get("groups", "L400005").get("nm"));
    }

    /**
     * Builds a fresh room settings screen on each call and waits for its info, plus an idle so the
     * switch shows the loaded value. This lets the second call read the switch as the server left
     * it.
     */
    private static ToggleButton allowAddFriend(SyLR gp) {
        final LiveRoomSettingAct act = Robolectric.buildActivity(LiveRoomSettingAct.class,
                new Intent(app(), LiveRoomSettingAct.class).putExtra("gp", gp)).setup().get();
        waitFor("the room info", () -> act.gpInfo != null);
        idle();
        return act.findViewById(R.id.tgl_allow_add_friend_btn);
    }

    @Test
    public void theOwnersAddFriendSwitchIsKeptByTheServer() throws Exception {
        signInWithProfile();
        SyLR gp = makeGroup("L400002", "阳光花园直播间", me);
        ToggleButton allow = allowAddFriend(gp);
        assertTrue(allow.isChecked());
        allow.performClick();
        // The server stores the switch as "N" under "_aus" once it is turned off.
        waitFor("the server's switch", () -> "N".equals(StubServer.store().get("groups", "L400002").get("_aus")));
        assertFalse(allowAddFriend(gp).isChecked());
    }
}

/*
 * Tests adding a friend to a group and removing members, going through the settings screen, the
 * friend list and the member list against the stub server. A member is added from the "+" cell at
 * the end of the settings head grid, with the choice confirmed in AddMemListAct. A member is
 * removed through removeSecondMember, which long-presses a row in RemoveMemListAct and confirms
 * the shared dialog. Each change is checked twice: once through the settings screen reloading its
 * members, and once in the server's "follows" rows for that user.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LiveRoomSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.GpSettingAct;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** Adding a friend to a group from its settings, and removing a member again. */
public class GroupMembersTest extends ChatFuncTestBase {

    /**
     * Collects the member ids from the info the settings screen loaded; gpInfo must already be
     * set.
     */
    private static List<String> memberOids(GpSettingAct act) {
        List<String> out = new ArrayList<>();
        for (Contact c : act.gpInfo.getMem()) {
            out.add(c.getOid());
        }
        return out;
    }

    @Test
    public void theOwnerAddsAFriendAndThenRemovesHer() throws Exception {
        signInWithProfile();
        befriend("U90002");
        SyLR gp = makeGroup("L400011", "阳光花园跑步群", me);
        final GpSettingAct settings = Robolectric.buildActivity(GpSettingAct.class,
                new Intent(app(), GpSettingAct.class).putExtra("gp", gp)).setup().get();
        waitFor("the group info", () -> settings.gpInfo != null);
        // At first only the owner is a member.
        assertEquals(1, settings.gpInfo.getMem().size());

        // "+" after the members' heads opens the friend list
        android.widget.GridView heads = (android.widget.GridView) settings.findViewById(R.id.gv_head);
        // The last grid cell is the add cell, so clicking position count - 1 opens the friend
        // list; with one member that is position 1.
        heads.performItemClick(null, heads.getAdapter().getCount() - 1, 0);
        Intent add = nextStarted(settings, "the friend list");
        assertEquals(AddMemListAct.class.getName(), add.getComponent().getClassName());
        final AddMemListAct addAct = Robolectric.buildActivity(AddMemListAct.class, add).setup().get();
        final ListView friends = (ListView) addAct.findViewById(R.id.lv);
        waitFor("the friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        // Builds the first friend's row from the adapter itself, outside any layout, and clicks it
        // there to choose that friend before confirming.
        View row = friends.getAdapter().getView(0, null, friends);
        row.findViewById(R.id.ll_friend_info).performClick();
        addAct.findViewById(R.id.tv_right).performClick();
        waitFor("the member added", addAct::isFinishing);
        waitFor("the settings updated", () -> memberOids(settings).contains("U90002"));
        // The server's store records membership on the friend's side, as the group numbers in her
        // "follows" row.
        assertTrue(StubServer.store().get("follows", "U90002").get("gnos").toString().contains("L400011"));

        // 全部成员
        settings.findViewById(R.id.ll_all_mem).performClick();
        Intent list = nextStarted(settings, "the member list");
        assertEquals(RemoveMemListAct.class.getName(), list.getComponent().getClassName());
        removeSecondMember(list);
        waitFor("the settings reloaded", () -> !memberOids(settings).contains("U90002"));
        assertFalse(StubServer.store().get("follows", "U90002").get("gnos").toString().contains("L400011"));
    }

    /** In the member list that opened, long-presses the second member and confirms the removal. */
    private static void removeSecondMember(Intent list) throws Exception {
        // Waits for two rows, then builds and binds a holder for position 1 by hand, so the long
        // press reaches the listener bound to the second member.
        final RemoveMemListAct removeAct = Robolectric.buildActivity(RemoveMemListAct.class, list).setup().get();
        final RecyclerView members = (RecyclerView) removeAct.findViewById(R.id.lv);
        waitFor("the members", () -> members.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder holder = members.getAdapter().onCreateViewHolder(members, 1);
        members.getAdapter().onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.ll_contact_info).performLongClick();
        // The confirm dialog is the one DialogUtils keeps in its static field, reached after the
        // long press opened it.
        DialogUtils.myDialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("the member removed", () -> members.getAdapter().getItemCount() == 1);
    }

    @Test
    public void inACommunityGroupTheSettingsGridDropsARemovedMember() throws Exception {
        signInWithProfile();
        SyLR gp = makeGroup("L400013", "阳光花园业主二群", me);
        // Here the second member comes only from the store's "follows" row, not from the app, and
        // the grid shows both members.
        StubServer.store().put("follows", "U90002", Store.row("gnos", new ArrayList<>(Collections.singletonList("L400013"))));
        final LiveRoomSettingAct settings = Robolectric.buildActivity(LiveRoomSettingAct.class,
                new Intent(app(), LiveRoomSettingAct.class).putExtra("gp", gp)).setup().get();
        final GridView heads = (GridView) settings.findViewById(R.id.gv_head);
        waitFor("the member grid", () -> heads.getAdapter() != null && heads.getAdapter().getCount() == 2);

        settings.findViewById(R.id.ll_all_mem).performClick();
        removeSecondMember(nextStarted(settings, "the member list"));
        waitFor("the grid reloaded", () -> heads.getAdapter().getCount() == 1);
        // After the reload the only member left in the grid is the user.
        assertEquals(me, ((Contact) heads.getAdapter().getItem(0)).getOid());
    }

    @Test
    public void addingWithNobodyChosenAsksForAMember() throws Exception {
        signInWithProfile();
        befriend("U90002");
        SyLR gp = makeGroup("L400012", "阳光花园摄影群", me);
        AddMemListAct addAct = Robolectric.buildActivity(AddMemListAct.class,
                new Intent(app(), AddMemListAct.class).putExtra("gp", gp)).setup().get();
        addAct.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("请选择新成员"));
        // Confirming with no one chosen only shows a message; no request for adding goes to the
        // server.
        assertFalse(StubServer.logContains("/god/group/973538"));
    }
}

/*
 * Covers friend invites as NewFriendAct shows them. Invites are posted at the server with other
 * users' tokens, and FriendsReceiveService is run once to fetch them before the screen opens.
 * Accepting one starts FriendsReceiveService again, and the test runs the started services by hand
 * until the contact is stored. The second test opens another row while an accept is still pending
 * and checks that only the accepted invite leaves the local NewInvite table.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.newfriend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.contact.ContactsAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewInvite;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class NewFriendActTest extends AccountTestBase {

    @Test
    public void acceptedInviteBecomesAContact() throws Exception {
        signInWithProfile(PHONE);
        String other = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        // The invite is posted as the neighbour, addressed to my open id; ds is the greeting that
        // the invite row shows under the name.
        post("/god/friend/838825", "access_token=" + other + "&oid=" + login.getOpen_id() + "&ds=我是3栋李阿姨");
        // The service is run synchronously with action "F1" so that the screen has the invite when
        // it loads.
        Robolectric.buildIntentService(FriendsReceiveService.class, new Intent().putExtra("action", "F1"))
                .create().handleIntent();

        final NewFriendAct act = Robolectric.buildActivity(NewFriendAct.class).setup().get();
        // Both the sender's name and the greeting must show, which proves the row is the posted
        // invite.
        waitFor("the invite", () -> texts(act).contains("3栋李阿姨") && texts(act).contains("我是3栋李阿姨"));
        View accept = viewWithText(act.getWindow().getDecorView(), "接受");
        assertNotNull(accept);
        accept.performClick();
        // accepting refreshes the friends (FriendsReceiveService), which stores the new contact
        waitFor("the new contact", () -> {
            // Services started by the accept do not run by themselves under Robolectric, so each
            // poll runs any that are queued.
            runStartedServices(FriendsReceiveService.class);
            return ContactDao.getContactByOid(app().db, "U90002") != null;
        });
        // The server's friend list must also name the neighbour, not only the local contact table.
        assertTrue(post("/god/friend/075572", "access_token=" + login.getAccess_token()).contains("3栋李阿姨"));
        ActivityController<ContactsAct> controller = Robolectric.buildActivity(ContactsAct.class).setup();
        final ContactsAct contacts = controller.get();
        // ContactsAct starts its own refresh, which is run here and then drained from the looper
        // before the labels are read.
        runStartedServices(FriendsReceiveService.class);
        idle();
        assertTrue(texts(contacts).toString(), texts(contacts).contains("3栋李阿姨"));
        assertTrue(texts(contacts).contains("新的朋友"));
        // The controller is torn down so that the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void openingAnotherInviteWhileAcceptingLeavesThatInvite() throws Exception {
        signInWithProfile(PHONE);
        // Two invites come from two different users, so each one has its own row.
        for (String oid : new String[]{"U90002", "U90003"}) {
            String other = (String) StubServer.store().issueTokens(oid, "bearer").get("access_token");
            post("/god/friend/838825", "access_token=" + other + "&oid=" + login.getOpen_id() + "&ds=你好");
        }
        Robolectric.buildIntentService(FriendsReceiveService.class, new Intent().putExtra("action", "F1"))
                .create().handleIntent();

        final NewFriendAct act = Robolectric.buildActivity(NewFriendAct.class).setup().get();
        waitFor("both invites", () -> texts(act).contains("3栋李阿姨") && texts(act).contains("2栋王先生"));
        rowOf(act, "3栋李阿姨").findViewById(R.id.tv_add_agree).performClick();
        // the other row is opened before the accept's answer arrives
        rowOf(act, "2栋王先生").findViewById(R.id.ll_item).performClick();
        // The accepted invite's oid leaves the table once the answer arrives; waiting on that
        // makes the check below safe.
        waitFor("the accept", () -> !inviteOids().contains("U90002"));
        // The row opened while the accept was pending must keep its invite.
        assertTrue(inviteOids().toString(), inviteOids().contains("U90003"));
    }

    /**
     * Only child views that are attached at the moment are searched, so a row scrolled out of view
     * is not found and the method throws an AssertionError naming the row.
     */
    private static View rowOf(NewFriendAct act, String name) {
        RecyclerView list = act.findViewById(R.id.lv_group);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * A null from the DAO yields an empty list, so callers can call contains without a null check.
     */
    private static List<String> inviteOids() {
        List<String> oids = new ArrayList<>();
        List<NewInvite> invites = NewInviteDAO.getNewInviteList(app().db);
        if (invites != null) {
            for (NewInvite ni : invites) {
                oids.add(ni.getOid());
            }
        }
        return oids;
    }
}

package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.NewInviteDAO;
import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.NewInvite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

/** Contacts and friend requests (push F1), and neighbours recommended as friends (push F4). */
public class FriendsServicesTest extends ServiceTestBase {

    @Test
    public void contactsAndFriendRequestsArrive() throws Exception {
        String neighbour = tokenOf("13800138001");
        LoginUser me = signInResident();
        StubServer.store().put("friends", me.getUoid(), Store.row("oids", new ArrayList<>(Arrays.asList("U90001"))));
        StubServer.store().put("friends", "U90001", Store.row("oids", new ArrayList<>(Arrays.asList(me.getUoid()))));
        post("/god/friend/838825", "oid=" + me.getUoid() + "&ds=我是1栋的邻居&access_token=" + neighbour);
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_CONTACTS_RELOAD",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");

        run(FriendsReceiveService.class, intent(FriendsReceiveService.class).putExtra("action", "F1"));

        assertNotNull(ContactDao.getContactByOid(app().db, "U90001"));
        List<NewInvite> invites = NewInviteDAO.getNewInviteList(app().db);
        assertEquals(1, invites.size());
        assertEquals("我是1栋的邻居", invites.get(0).getDs());
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_CONTACTS_RELOAD"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE"));
    }

    @Test
    public void neighboursAreRecommended() throws Exception {
        tokenOf("13800138001");
        signInResident();
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");

        run(recommdFriendsService.class, intent(recommdFriendsService.class));

        assertEquals(1, PhoneContactsDAO.getAllContactsCount(app().db));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD"));
    }
}

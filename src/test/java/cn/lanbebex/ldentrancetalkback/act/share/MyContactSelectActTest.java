package cn.lanbebex.ldentrancetalkback.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Shares into a friend's chat from the contact picker. befriendNeighbour sets up the friendship at
 * the server and returns the gno of its chat. shareTo opens the picker with what is being shared,
 * taps the neighbour's row and waits for the activity to finish. Each test then finds the row the
 * server stored in chatMsgs and checks that it landed in that chat. The friendship has to exist
 * before the picker opens, because shareTo waits for the friend's name to appear.
 */
public class MyContactSelectActTest extends AccountTestBase {

    /** Signs in, becomes the neighbour U90002's friend at the server and syncs the friends; the friendship's chat. */
    private Object befriendNeighbour() throws Exception {
        signInWithProfile(PHONE);
        befriendNeighbour(login);
        // The pair key puts the smaller open id first; for example, open id U90001 gives
        // U90001|U90002. The lookup has to build the key the same way.
        String pair = login.getOpen_id().compareTo("U90002") < 0 ? login.getOpen_id() + "|U90002" : "U90002|" + login.getOpen_id();
        return StubServer.store().find("groups", "_pair", pair).get("gno");
    }

    private MyContactSelectAct shareTo(Intent what) {
        final MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class, what).setup().get();
        waitFor("the friends", () -> texts(act).contains("3栋李阿姨"));
        ((View) viewWithText(act.findViewById(R.id.prlv_contacts), "3栋李阿姨").getParent()).performClick();
        waitFor("the share", act::isFinishing);
        return act;
    }

    @Test
    public void myCardIsSentToTheChosenFriendsChat() throws Exception {
        Object chat = befriendNeighbour();
        shareTo(new Intent().putExtra("oid", login.getOpen_id()));

        Map<String, Object> card = StubServer.store().find("chatMsgs", "tp", "40");
        assertNotNull(card);
        assertEquals(chat, card.get("gno"));
        assertEquals(login.getOpen_id(), card.get("oid"));
    }

    @Test
    public void aMessageSharedToAFriendReachesTheFriendshipsChat() throws Exception {
        Object chat = befriendNeighbour();
        GMsg msg = GMsg.fromJson(Json.write(Store.visible(StubServer.store().get("chatMsgs", "M500002"))));
        shareTo(new Intent().putExtra("msg", msg));
        assertTrue(shownMessages().toString(), shownMessages().contains("已发送"));
        Map<String, Object> shared = StubServer.store().find("chatMsgs", "gno", chat);
        assertEquals("M500002", shared.get("mid"));
        assertEquals(msg.getMsg(), shared.get("msg"));
    }
}

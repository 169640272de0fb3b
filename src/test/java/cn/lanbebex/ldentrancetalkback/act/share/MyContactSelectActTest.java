package cn.lanbebex.ldentrancetalkback.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

public class MyContactSelectActTest extends AccountTestBase {

    /** Signs in, becomes the neighbour U90002's friend at the server and syncs the friends; the friendship's chat. */
    private Object befriendNeighbour() throws Exception {
        signInWithProfile(PHONE);
        String other = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        post("/god/friend/838825", "access_token=" + login.getAccess_token() + "&oid=U90002&ds=hi");
        Map<String, Object> req = StubServer.store().find("friendReqs", "oid", login.getOpen_id());
        post("/god/friend/967258", "access_token=" + other + "&reqid=" + req.get("reqid"));
        Robolectric.buildIntentService(FriendsReceiveService.class, new Intent().putExtra("action", "F2"))
                .create().handleIntent();
        String pair = login.getOpen_id().compareTo("U90002") < 0 ? login.getOpen_id() + "|U90002" : "U90002|" + login.getOpen_id();
        return StubServer.store().find("groups", "_pair", pair).get("gno");
    }

    private MyContactSelectAct shareTo(Intent what) {
        final MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class, what).setup().get();
        waitFor("the friends", () -> texts(act).contains("3栋李阿姨"));
        ((View) withText(act.findViewById(R.id.prlv_contacts), "3栋李阿姨").getParent()).performClick();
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

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

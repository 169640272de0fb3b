package cn.lanbebex.ldentrancetalkback.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class MyContactSelectActTest extends AccountTestBase {

    @Test
    public void myCardIsSentToTheChosenFriendsChat() throws Exception {
        signInWithProfile(PHONE);
        String me = login.getOpen_id();
        String other = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        post("/god/friend/838825", "access_token=" + login.getAccess_token() + "&oid=U90002&ds=hi");
        Map<String, Object> req = StubServer.store().find("friendReqs", "oid", me);
        post("/god/friend/967258", "access_token=" + other + "&reqid=" + req.get("reqid"));
        post("/god/group/136329", "access_token=" + login.getAccess_token() + "&oids=" + me + "##U90002");
        Robolectric.buildIntentService(FriendsReceiveService.class, new Intent().putExtra("action", "F2"))
                .create().handleIntent();

        final MyContactSelectAct act = Robolectric.buildActivity(MyContactSelectAct.class,
                new Intent().putExtra("oid", me)).setup().get();
        waitFor("the friends", () -> texts(act).contains("3栋李阿姨"));
        ((View) withText(act.findViewById(R.id.prlv_contacts), "3栋李阿姨").getParent()).performClick();
        waitFor("the sent card", act::isFinishing);

        Map<String, Object> card = StubServer.store().find("chatMsgs", "tp", "40");
        assertNotNull(card);
        assertEquals(StubServer.store().find("groups", "targetOid", "U90002").get("gno"), card.get("gno"));
        assertEquals(me, card.get("oid"));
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

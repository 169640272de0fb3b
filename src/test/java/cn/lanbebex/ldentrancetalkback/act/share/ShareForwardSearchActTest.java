/*
 * Shares another group's card into a group the user finds by search. The test first marks G200001
 * with otp 0 in the store and runs ChatGrpService so the app syncs its groups. It then opens the
 * search with the group-card share type and fGno G200002, types a query and taps the result. The
 * stored row of tp 70 must sit in G200001, and its msg must name G200002.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Searching for the chat a group card is shared into, as the group settings' "share to" starts it (MyChatAct). */
public class ShareForwardSearchActTest extends AppTestBase {

    @Test
    public void aGroupCardGoesToTheChosenGroup() throws Exception {
        signInWithProfile("13800138000");
        // the search lists only groups of otp "0", which the stand-in leaves out of its rows
        StubServer.store().get("groups", "G200001").put("otp", "0");
        // handleIntent runs the service body on the test thread, so the synced groups are in place
        // before the search activity is built.
        Robolectric.buildIntentService(ChatGrpService.class, new Intent(app(), ChatGrpService.class))
                .create().handleIntent();
        Intent i = new Intent(app(), ShareForwardSearchAct.class)
                .putExtra(ShareForwardSearchAct.TYPE_SHARE, ShareForwardSearchAct.TYPE_GROUP_CARD_SHARE_OTHER_GROUP)
                .putExtra("fGno", "G200002");
        final ShareForwardSearchAct act = Robolectric.buildActivity(ShareForwardSearchAct.class, i).setup().get();
        ((EditText) act.findViewById(R.id.et_search)).setText("业主群");
        waitFor("the group found", () -> texts(act).contains("阳光花园业主群"));
        ((View) viewWithText(act.findViewById(R.id.lv_contacts), "阳光花园业主群").getParent()).performClick();
        waitFor("the card share", act::isFinishing);

        Map<String, Object> card = StubServer.store().find("chatMsgs", "tp", "70");
        assertEquals("G200001", card.get("gno"));
        assertTrue(String.valueOf(card.get("msg")), String.valueOf(card.get("msg")).contains("G200002"));
    }
}

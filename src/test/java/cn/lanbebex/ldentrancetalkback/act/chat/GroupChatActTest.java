/*
 * Robolectric tests of the general group chat screen, GroupChatAct, run against the stub server's
 * in-memory store. Each case signs a resident in and runs the needed intent services
 * synchronously. It then builds the activity with only a "gno" extra and polls with waitFor until
 * the screen settles. paidGroupWithItsFeeDialog is shared by the two paid-group cases: it clears
 * the static GpDialogUtils.myDialog first and returns only once the fee dialog is showing. The
 * assertions check both what the screen shows and what the server store and the local GpDao tables
 * hold afterwards.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GpDialogUtils;
import cn.lanbebex.ldentrancetalkback.act.my.Charge.ChargeAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.likeUtils.LikeUtils;


import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** The general group chat (groups whose tp is not "25"). */
public class GroupChatActTest extends AppTestBase {

    @Test
    public void openingAGeneralGroupShowsItsMessages() throws Exception {
        // Ten minutes (600 000 ms) before now; used as the group's lt and as the message's lts and
        // ults.
        long t = System.currentTimeMillis() - 600_000L;
        // A group row whose tp is "10" rather than "25", so it belongs to the general kind this
        // class covers. Its name is the title the test later expects on screen.
        StubServer.store().put("groups", "G300001", Store.row("gno", "G300001", "nm", "阳光花园跑步群", "ico", "",
                "tp", "10", "st", "Y", "lt", t, "pc", 2, "area", "阳光花园", "oid", "U90001"));
        // One visible message in G300001 whose msg is a JSON object; the text inside it is what
        // the first waitFor looks for.
        StubServer.store().put("chatMsgs", "R1", Store.row("gmid", "R1", "mid", "R1", "gno", "G300001", "oid", "U90001",
                "nm", "物业小王", "img", "", "tp", "80", "msg", "{\"text\":\"周日早上六点东门集合跑步\"}", "lts", t,
                "ults", t, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N"));
        // The profile service is run by hand with create().handleIntent(), so it finishes before
        // the group is fetched and the screen opens.
        signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        // Fetches the group from the server with the signed-in token and saves it locally. The
        // screen is then opened with just its gno.
        SyLR gp = SyLR.fromJson(post("/god/group/973538", "gno=G300001&access_token=" + LoginDao.getToken(app().db)));
        GpDao.saveSyGp(app().db, gp);

        // setup() drives the activity through create, start and resume before the messages are
        // awaited.
        final GroupChatAct chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", "G300001"))
                .setup().get();
        // Polls because the message list fills asynchronously after the screen opens.
        waitFor("the group's messages", () -> texts(chat).contains("周日早上六点东门集合跑步"));
        assertTrue(texts(chat).contains("阳光花园跑步群"));
    }

    @Test
    public void payingAPaidGroupsFeeWithAShortWalletOpensTheRecharge() throws Exception {
        // Signs in as 13900139000, who has not paid; the group's title is not checked here.
        final GroupChatAct chat = paidGroupWithItsFeeDialog();
        assertTrue(shownMessages().toString(), shownMessages().contains("本群为付费群，入群需支付10元"));
        // Drains every activity started while the screen opened. Otherwise nextStarted below could
        // return one of those instead of the recharge screen.
        while (shadowOf(chat).getNextStartedActivity() != null) {
            idle();
        }
        // The resident's wallet is short of the fee, so paying leads to LikeUtils' recharge offer
        // instead of a payment.
        GpDialogUtils.myDialog.findViewById(R.id.tv_payment_action).performClick();
        waitFor("the recharge offer", () -> LikeUtils.myDialog != null && LikeUtils.myDialog.isShowing());
        LikeUtils.myDialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(ChargeAct.class.getName(), nextStarted(chat, "the recharge screen").getComponent().getClassName());
        // The order made for G200004 is found by its _gno field and must still be UNPAID, since
        // only the recharge screen was opened.
        assertEquals("UNPAID", StubServer.store().find("orders", "_gno", "G200004").get("st"));
    }

    @Test
    public void decliningThePaidGroupKeepsItWhenTheServerRefusesTheExit() throws Exception {
        // Marks the group so the stub server answers its exit request with error -1.
        StubServer.store().get("groups", "G200004").put("_exitError", "-1");
        final GroupChatAct chat = paidGroupWithItsFeeDialog();
        GpDialogUtils.myDialog.findViewById(R.id.tv_payment_exit).performClick();
        final String refused = app().getString(R.string.msg_err_server);
        // Waits for either outcome, so a wrongly removed group fails on the assertion below rather
        // than on a timeout.
        waitFor("the answer to the exit", () -> shownMessages().contains(refused) || !GpDao.isExistGp(app().db, "G200004"));
        assertTrue(GpDao.isExistGp(app().db, "G200004"));
        assertTrue(shownMessages().toString(), shownMessages().contains(refused));
        assertFalse(chat.isFinishing());
    }

    /** A resident who has not paid opens the paid group G200004 and is shown its fee dialog. */
    private GroupChatAct paidGroupWithItsFeeDialog() throws Exception {
        GpDialogUtils.myDialog = null; // one an earlier case left open belongs to its own screen
        // A resident who follows G200004 but has not paid its fee.
        signIn("13900139000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        // Runs the group-list service so the local group table holds G200004; the exit case later
        // checks that it is still there.
        Robolectric.buildIntentService(ChatGrpService.class, new Intent()).create().handleIntent();
        final GroupChatAct chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", "G200004"))
                .setup().get();
        // The fee dialog appears asynchronously once the screen has loaded the group.
        waitFor("the fee dialog", () -> GpDialogUtils.myDialog != null && GpDialogUtils.myDialog.isShowing());
        return chat;
    }
}

/*
 * Tests the group chat's input bar, opened inside GroupChatAct, against the stub server. openBar
 * puts the group in the server's store, signs in, runs the profile service, stores the group
 * locally from the server's reply, and opens the chat, and each test then works from the bar it
 * returns. The tests cover the function grid opening the post editor, typed text reaching the
 * server's chatMsgs rows (found again with held), and a recorder-finished broadcast leaving
 * exactly one uncommitted message.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.MsgBtnStateService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** The group chat's input bar (SendMsgPushFmt in GroupChatAct's fl_main) and its function grid. */
public class SendMsgPushFmtTest extends ChatFuncTestBase {

    /**
     * Set by openBar, so tests can use the activity for texts, nextStarted and broadcasts.
     */
    private GroupChatAct chat;

    /** Opens group G300001 the way the app does (gno extra, group stored locally) and returns its bar. */
    private SendMsgPushFmt openBar() throws Exception {
        // The server row must exist before the group is fetched below, since the local copy is
        // built from the server's reply.
        StubServer.store().put("groups", "G300001", Store.row("gno", "G300001", "nm", "阳光花园跑步群", "ico", "",
                "tp", "10", "st", "Y", "lt", System.currentTimeMillis(), "pc", 2, "area", "阳光花园", "oid", "U90001"));
        signIn("13800138000");
        // handleIntent runs the profile service's work at once on the test thread, so the profile
        // is stored before the chat opens.
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        GpDao.saveSyGp(app().db, SyLR.fromJson(post("/god/group/973538",
                "gno=G300001&access_token=" + LoginDao.getToken(app().db))));
        chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", "G300001")).setup().get();
        // the bar fetches the button list (MsgBtnState) from the server when none is cached
        runStartedServices(MsgBtnStateService.class);
        idle();
        // The bar is the fragment the activity placed in fl_main; a cast failure here means
        // something else occupies that container.
        return (SendMsgPushFmt) chat.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    @Test
    public void functionGridShowsTheServersButtonsAndOpensThePostEditor() throws Exception {
        SendMsgPushFmt bar = openBar();
        bar.iv_more_type.performClick();
        // The half second on the main looper lets the grid fill in and finish showing before its
        // labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // each type the grid lists is on the server's list: 10 (post), 230 (small video), 30 (location), 90 (link)
        assertTrue(texts(chat).containsAll(java.util.Arrays.asList("[图片]", "[视频]", "我在这里", "[资讯]")));

        ((View) viewWithText(bar.ll_push, "[图片]").getParent()).performClick();
        Intent next = nextStarted(chat, "the post editor");
        assertEquals(NewCreateTwAct.class.getName(), next.getComponent().getClassName());
        // The editor learns from this extra where it was opened from, and from "gp" which group it
        // posts to.
        assertEquals("P", next.getStringExtra("fromTp"));
        assertEquals("G300001", ((SyLR) next.getSerializableExtra("gp")).getGno());
    }

    @Test
    public void textFromTheBarReachesTheServer() throws Exception {
        SendMsgPushFmt bar = openBar();
        bar.et_content.setText("我也参加");
        bar.tv_send_text.performClick();
        waitFor("the server to hold the text", () -> held("我也参加") != null);
        // The server keeps the type the bar gave the message as a string under "tp".
        assertEquals("80", held("我也参加").get("tp"));
        waitFor("the sent text in the list", () -> texts(chat).contains("我也参加"));
    }

    @Test
    public void recordedVoiceIsQueuedOnce() throws Exception {
        openBar();
        Intent done = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_R_UI_FINISH")
                .putExtra("amrUri", "voice_1.amr").putExtra("amrTime", 3).putExtra("gno", "G300001");
        // Sent through the local broadcast manager, which only reaches receivers registered with
        // it, just as the app's recorder would send it.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(done);
        idle();
        assertNotNull(MsgDao.getUnCommitMsgs(app().db, "G300001", "190"));
        // Exactly one row shows the broadcast is queued once, not once for each listener.
        assertEquals(1, MsgDao.getUnCommitMsgs(app().db, "G300001", "190").size());
    }

    /**
     * Scans the server's chatMsgs rows in order and returns the first in group G300001 whose
     * message contains the text, or null. String.valueOf turns a missing message into "null", so a
     * row without one never throws.
     */
    private static Map<String, Object> held(String text) {
        for (Map<String, Object> m : StubServer.store().rows("chatMsgs")) {
            if ("G300001".equals(m.get("gno")) && String.valueOf(m.get("msg")).contains(text)) {
                return m;
            }
        }
        return null;
    }
}

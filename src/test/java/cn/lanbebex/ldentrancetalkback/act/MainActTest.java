/*
 * Drives the main screen after a sign-in. The mine tab loads the profile the server keeps for the
 * phone, starting the screen registers the signed-in open id for push, and a single back press
 * only warns.
 */
package cn.lanbebex.ldentrancetalkback.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class MainActTest extends AppTestBase {

    @Test
    public void mineTabShowsTheProfileTheServerHolds() throws Exception {
        signIn("13800138000");
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        // The profile loads in the background, so one of its texts is awaited before the rest are
        // checked directly.
        waitFor("the profile", () -> texts(main).contains("用户8000"));
        assertTrue(texts(main).contains("阳光花园1栋1单元门禁 住户"));
        assertTrue(texts(main).contains("13800138000"));
    }

    @Test
    public void startRegistersThePhoneForPush() throws Exception {
        String oid = signIn("13800138000").getOpen_id();
        Robolectric.buildActivity(MainAct.class).setup().get();
        // The server's pushRegs table is keyed by open id, so the row appears only once the
        // screen's registration request has been handled.
        waitFor("push registration", () -> StubServer.store().get("pushRegs", oid) != null);
        Map<String, Object> reg = StubServer.store().get("pushRegs", oid);
        assertEquals("N", reg.get("isMi"));
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        signIn("13800138000");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // A lone ACTION_DOWN is handed straight to onKeyDown, with no matching key-up.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(shownMessages().toString(), shownMessages().contains("再按一次退出程序"));
        assertFalse(main.isFinishing());
    }
}

/*
 * Covers CreateLrChatAct, reached from the home screen's "+" popup. With the neighbour as a
 * friend, picking that row and confirming creates a group at the server whose members are me and
 * the friend, and the group then shows on the home list. A second test touches the letter sidebar
 * while there are no friends and checks that the screen stays open.
 */
package cn.lanbebex.ldentrancetalkback.act.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.SideBar;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class CreateLrChatActTest extends AccountTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void chosenFriendAndIMakeANewGroupChat() throws Exception {
        signInWithProfile(PHONE);
        // Without a friend the picker list would be empty and the row could not be found.
        befriendNeighbour(login);

        // home "+" → 发起群聊
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The home list loads through these services, which are run by hand before the popup is
        // used.
        runStartedServices(UpdateUserProfileService.class, ChatGrpService.class, DoorsGrpService.class);
        waitFor("the home list", () -> texts(main).contains("阳光花园业主群"));
        main.findViewById(R.id.iv_right).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_launch_group).performClick();
        final CreateLrChatAct act = Robolectric.buildActivity(CreateLrChatAct.class, nextStarted(main, "发起群聊")).setup().get();
        waitFor("the friends", () -> texts(act).contains("3栋李阿姨"));
        View row = viewWithText(act.findViewById(R.id.lv), "3栋李阿姨");
        ((View) row.getParent()).performClick();
        assertTrue(act.imgMap.containsKey("U90002"));
        act.findViewById(R.id.tv_right).performClick();
        waitFor("the new group", act::isFinishing);

        Map<String, Object> group = null;
        // The last group in the store owned by me with tp "20" is the one kept, and the member
        // checks are made on it.
        for (Map<String, Object> g : StubServer.store().rows("groups")) {
            if (login.getOpen_id().equals(g.get("oid")) && "20".equals(g.get("tp"))) {
                group = g;
            }
        }
        assertNotNull(group);
        List<String> members = (List<String>) group.get("_members");
        assertTrue(members.contains("U90002"));
        // Exactly two members, me and the chosen friend, because only one row was picked.
        assertEquals(2, members.size());
        // back on home the new group is listed
        final String nm = (String) group.get("nm");
        // The main activity is still alive, so the new group must show up there without a restart.
        waitFor("the new group on home", () -> texts(main).contains(nm));
    }

    @Test
    public void theLetterBarWithoutFriendsLeavesTheScreenAsItIs() throws Exception {
        signInWithProfile(PHONE);
        // No friend is added here, so the sidebar works over an empty list.
        CreateLrChatAct act = Robolectric.buildActivity(CreateLrChatAct.class).setup().get();
        texts(act);
        SideBar bar = act.findViewById(R.id.sidebar);
        // The touch goes down at x 1, halfway up the bar, after texts(act) has laid the screen out
        // so that getHeight is set.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() / 2f, 0));
        assertFalse(act.isFinishing());
    }
}

/*
 * Tests the household part of the 设置 tab (rb4) of MainActivity against StubServer, plus the member
 * flows behind it: the owner setting the call order, the member grid loading late or being emptied
 * at the server, a member's page, two helper screens, and a newly registered phone applying as a
 * member. Most tests open the tab and wait with waitFor until the grid holds the household's two
 * members with 李四 shown. They then check the server's log and its store rows, keyed by room and
 * phone ("R1001/" plus the phone). The private helpers ownerOrders, registerNewPhone and
 * memberForm hold the steps that several tests share.
 */
package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.lanbebex.Coupons.CouponsActivity;
import cn.lanbebex.utils.AppData;
import stubserver.StubServer;

/** The household in the 设置 tab: call order, and a new user applying as a member. */
public class OldAppMemberTest extends OldAppTestBase {

    @Test
    public void ownerChangesTheCallOrderAtTheServer() {
        // 李四 (second in the list) is to be called first, then 张三
        ownerOrders(1, 0);
        // Rows are tapped in call order: rows 1 then 0 send MEMBER then OWNER. The server stores
        // prior 1 for the member and 2 for the owner.
        assertTrue(StubServer.logContains("setPriorStatus .*priorList=\\[" + MEMBER + "," + OWNER + "\\]"));
        assertEquals(1, StubServer.store().get("oldRoomUsers", "R1001/" + MEMBER).get("prior"));
        assertEquals(2, StubServer.store().get("oldRoomUsers", "R1001/" + OWNER).get("prior"));
    }

    @Test
    public void ownerWhoOrdersOnlySomeMembersSendsOnlyThose() {
        // Only row 1 is tapped, so priorList must hold MEMBER alone.
        ownerOrders(1);
        assertTrue(StubServer.logContains("setPriorStatus .*priorList=\\[" + MEMBER + "\\]"));
    }

    @Test
    public void setPriorityBeforeTheMembersHaveLoadedWaitsForThem() {
        signIn(OWNER);
        MainActivity main;
        // the member list answers only after the owner's tap (the server waits for this lock)
        synchronized (StubServer.store().table("oldRoomUsers")) {
            main = open(MainActivity.class, new Intent());
            main.findViewById(R.id.rb4).performClick();
            main.findViewById(R.id.setprior).performClick();
            // Inside the lock the members have not loaded, and setprior must not reveal the ok
            // button yet.
            assertEquals(View.GONE, main.findViewById(R.id.ok).getVisibility());
        }
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // Leaving the synchronized block lets the server answer. The second setprior tap after the
        // members show must reveal ok.
        waitFor("members", () -> grid.getCount() == 2 && texts(main).contains("李四"));
        main.findViewById(R.id.setprior).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ok).getVisibility());
    }

    @Test
    public void householdTheServerEmptiedShowsNoMembers() {
        signIn(OWNER);
        // The controller is kept, unlike open(...), so the screen can be paused and resumed below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.rb4).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        waitFor("members", () -> grid.getCount() == 2 && texts(main).contains("李四"));

        // Emptying the table at the server and resuming the screen must bring the zanwuchengyuan
        // toast. The idle afterwards lets the grid take the empty list before its count is read.
        StubServer.store().table("oldRoomUsers").clear();
        c.pause().resume();
        waitFor("answer", () -> main.getString(R.string.zanwuchengyuan).equals(latestToast()));
        idle();
        assertEquals(0, grid.getCount());
    }

    @Test
    public void memberPageShowsTheLimitTheServerHolds() {
        // The limit date is changed at the server before sign-in. The member page must show it
        // exactly as stored.
        StubServer.store().get("oldRoomUsers", "R1001/" + MEMBER).put("limitTime", "2027-6-30");
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.rb4).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        waitFor("members", () -> grid.getCount() == 2 && texts(main).contains("李四"));
        // Row 1 is 李四, the member. The position and id passed are both 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        UserInformationActivity page = open(UserInformationActivity.class, nextStarted(main, "member page"));
        assertEquals("2027-6-30", ((EditText) page.findViewById(R.id.inputDate)).getText().toString());
    }

    /** The rooms helper opens the main screen with the rooms on top and closes, so Back lands on the main screen. */
    @Test
    public void roomsHelperOpensMainAndRoomsAndCloses() {
        Null1Activity helper = open(Null1Activity.class, new Intent());
        // Each nextStarted takes one started intent. Both the rooms screen and MainActivity must
        // have been started, and the helper must be finishing.
        assertEquals(MyRoomsActivity.class.getName(), nextStarted(helper, "rooms").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted(helper, "main screen").getComponent().getClassName());
        assertTrue(helper.isFinishing());
    }

    /** The coupons helper likewise opens the main screen with the coupons on top and closes. */
    @Test
    public void couponsHelperOpensMainAndCouponsAndCloses() {
        NullActivity helper = open(NullActivity.class, new Intent());
        assertEquals(CouponsActivity.class.getName(), nextStarted(helper, "coupons").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted(helper, "main screen").getComponent().getClassName());
        assertTrue(helper.isFinishing());
    }

    /** The owner taps the members at these grid rows in call order in the 设置 tab and confirms. */
    private void ownerOrders(int... rows) {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.rb4).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        waitFor("members", () -> grid.getCount() == 2 && texts(main).contains("李四"));

        main.findViewById(R.id.setprior).performClick();
        // texts(...) lays the window out so the grid has child views. Without it getChildAt(row)
        // may return null before any layout has run.
        texts(main);
        for (int row : rows) {
            // Each row is passed as both position and id, with the child view at that row.
            grid.performItemClick(grid.getChildAt(row), row, row);
        }
        main.findViewById(R.id.ok).performClick();
        // The owner's order counts as accepted only once the success_setprior toast shows.
        waitFor("answer", () -> main.getString(R.string.success_setprior).equals(latestToast()));
    }

    /** Registers a new phone (SMS code from the server log) and returns the main screen it reaches. */
    private MainActivity registerNewPhone(String phone) {
        RegisterNewActivity reg = open(RegisterNewActivity.class, new Intent());
        ((EditText) reg.findViewById(R.id.editTextPhoneNum)).setText(phone);
        reg.findViewById(R.id.buttonGetCode).performClick();
        // Reading the code needs both conditions: the server has logged a code for the phone, and
        // the progress bar is hidden, which marks the code request as finished on the screen.
        waitFor("SMS code", () -> StubServer.lastSmsCode(phone) != null
                && reg.findViewById(R.id.loginProgressBar).getVisibility() == View.GONE);
        ((EditText) reg.findViewById(R.id.editTextCode)).setText(StubServer.lastSmsCode(phone));
        reg.findViewById(R.id.buttonGO).performClick();
        // Submitting the code must start MainActivity. It is then opened from that very intent.
        return open(MainActivity.class, nextStarted(reg, "main screen"));
    }

    /** A new user (type 5) is asked who they are; choosing 申请成员 opens the member form. */
    private ApplymemberActivity memberForm(MainActivity main) {
        waitFor("identity question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The second item of the identity dialog must be 申请成员. Clicking it must start the member
        // form.
        assertEquals("申请成员", shadowOf(ask).getItems()[1].toString());
        shadowOf(ask).clickOnItem(1);
        return open(ApplymemberActivity.class, nextStarted(main, "member form"));
    }

    @Test
    public void newUserAppliesAsMemberOfAnOwnersRooms() {
        String phone = "13800000009";
        MainActivity main = registerNewPhone(phone);
        // Type 5 marks the freshly registered phone as a new user, which the identity question
        // depends on.
        waitFor("login", () -> AppData.instance().getType() == 5);
        ApplymemberActivity form = memberForm(main);
        ((EditText) form.findViewById(R.id.editTextMasterPhone)).setText(OWNER);
        ((EditText) form.findViewById(R.id.editTextMyName)).setText("王五");
        form.findViewById(R.id.buttonGO).performClick();
        // The form must close once this toast shows.
        waitFor("answer", () -> "申请已提交，请等待户主审核".equals(latestToast()));

        assertTrue(form.isFinishing());
        // Type 4 is the in-review state, the same one userUnderReviewMayNotOpenDoors sets by hand.
        // The name typed in the form is stored for the phone.
        assertEquals(4, StubServer.store().get("oldRoomUsers", "R1001/" + phone).get("type"));
        assertEquals("王五", StubServer.store().get("oldUsers", phone).get("name"));
        // the 设置 tab signs in again and shows the application waiting for the owner
        TextView card = (TextView) main.findViewById(R.id.name);
        // The card text is read after waitFor, since the tab refreshes asynchronously.
        waitFor("household card", () -> card.getText().toString().equals("户主审核中，请联系户主通过审核"));
    }

    @Test
    public void applicationNamingAnUnknownOwnerIsRefused() {
        String phone = "13800000009";
        MainActivity main = registerNewPhone(phone);
        ApplymemberActivity form = memberForm(main);
        ((EditText) form.findViewById(R.id.editTextMasterPhone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.editTextMyName)).setText("王五");
        form.findViewById(R.id.buttonGO).performClick();
        // 13900000000 matches no owner at the server, so it must answer with this toast.
        waitFor("answer", () -> "户主不存在，请确认户主手机号码".equals(latestToast()));

        // On refusal the form stays open with its progress bar hidden again, and no room row is
        // created for the phone.
        assertTrue(!form.isFinishing());
        assertEquals(View.GONE, form.findViewById(R.id.progressBarPutIng).getVisibility());
        assertNull(StubServer.store().get("oldRoomUsers", "R1001/" + phone));
    }
}

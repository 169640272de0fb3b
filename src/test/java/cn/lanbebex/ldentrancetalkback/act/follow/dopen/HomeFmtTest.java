/*
 * Robolectric tests of MainAct's home list (the lv_group RecyclerView) and of creating a broadcast
 * from the home screen, run against the stub server. rowAt scrolls a position into view, lays the
 * window out and returns that row's view. rowNames reads every row's tv_nm, or tv_title for
 * headers, so list indices match adapter positions. startHomeScreen builds MainAct and runs the
 * group and profile services it started, idles the main looper, then runs them again. The
 * broadcast cases share broadcastWithAPicture, which clears the static progress dialog, opens
 * CreateLrAct from the home menu and attaches one album picture.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.dopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.follow.CreateLrAct;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.service.RecommentGrpService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Cases sign in by phone number and rely on the groups, follows and users that the stub server
 * already holds for those numbers.
 */
public class HomeFmtTest extends AppTestBase {

    private static RecyclerView list(MainAct main) {
        return (RecyclerView) main.findViewById(R.id.lv_group);
    }

    /** The row at position, scrolled into view and laid out. */
    private static View rowAt(MainAct main, int position) {
        // Scrolling alone does not attach the holder; texts(main) lays the window out so
        // findViewHolderForAdapterPosition can find it.
        RecyclerView rv = list(main);
        rv.scrollToPosition(position);
        texts(main); // lays the window out
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        // Null when the position still has no attached holder.
        return vh == null ? null : vh.itemView;
    }

    /** The text of tv_nm (or tv_title for headers) of each row, in list order. */
    private static List<String> rowNames(MainAct main) {
        texts(main);
        RecyclerView rv = list(main);
        List<String> out = new ArrayList<>();
        // A list that has no adapter yet counts as empty.
        int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = rowAt(main, i);
            View name = row == null ? null : row.findViewById(R.id.tv_nm);
            if (name == null && row != null) {
                name = row.findViewById(R.id.tv_title);
            }
            // Rows with no text view add "", so the list's indices stay equal to adapter
            // positions.
            out.add(name instanceof android.widget.TextView ? ((android.widget.TextView) name).getText().toString() : "");
        }
        return out;
    }

    private MainAct startHome() {
        return startHomeScreen().get();
    }

    private ActivityController<MainAct> startHomeScreen() {
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        // Runs the services MainAct started, lets the main looper handle their results, then runs
        // any started meanwhile.
        runStartedServices(DoorsGrpService.class, ChatGrpService.class, UpdateUserProfileService.class);
        idle();
        runStartedServices(DoorsGrpService.class, ChatGrpService.class, UpdateUserProfileService.class);
        return main;
    }

    @Test
    public void listShowsDoorsGroupsAndChatsAndEachRowOpensItsChat() throws Exception {
        // Signing the neighbour in first creates their user at the server, so their uoid can be
        // looked up below.
        signIn("13800138001");
        LoginResponse me = signIn("13800138000");
        // a single chat with the neighbour, made at the server as the search screen does
        String answer = post("/god/group/136329", "access_token=" + me.getAccess_token()
                + "&oids=" + me.getOpen_id() + "##" + StubServer.store().userByPhone("13800138001").get("uoid"));
        // "error":"0" in the answer means the chat was made.
        assertTrue(answer, answer.contains("\"error\":\"0\""));

        final MainAct main = startHome();
        try {
            // The chat row is named after the neighbour, 用户8001; the rows seen so far are added to
            // the message on timeout.
            waitFor("the home list", () -> rowNames(main).contains("用户8001"));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " " + rowNames(main));
        }
        List<String> names = rowNames(main);
        assertTrue(names.toString(), names.contains("阳光花园1栋1单元门禁"));
        assertTrue(names.toString(), names.contains("阳光花园业主群"));
        assertTrue(names.toString(), names.contains("1栋邻里群"));
        assertTrue(names.toString(), names.contains("我的关注"));
        assertTrue(names.toString(), names.contains("我的聊天"));

        // Skips the section headers and rows without a name. Every other row must start ChatAct or
        // GroupChatAct with a gno.
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (name.equals("我的关注") || name.equals("我的聊天") || name.equals("小区服务") || name.isEmpty()) {
                continue;
            }
            rowAt(main, i).performClick();
            idle();
            Intent next = nextStarted(main, "the chat of " + name);
            assertTrue(name + " opened " + next.getComponent(),
                    next.getComponent().getClassName().equals(ChatAct.class.getName())
                            || next.getComponent().getClassName().equals(GroupChatAct.class.getName()));
            assertTrue(name, next.getStringExtra("gno") != null);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAServiceJoinsItAndOpensItsChat() throws Exception {
        LoginResponse me = signIn("13800138000");
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Two rounds of the services, RecommentGrpService included, so the service rows appear in
        // the list.
        for (int i = 0; i < 2; i++) {
            runStartedServices(DoorsGrpService.class, ChatGrpService.class, RecommentGrpService.class, UpdateUserProfileService.class);
            idle();
        }
        waitFor("the services", () -> rowNames(main).contains("社区便民维修"));
        rowAt(main, rowNames(main).indexOf("社区便民维修")).performClick();
        Intent next = nextStarted(main, "the service's chat");
        assertEquals(ChatAct.class.getName(), next.getComponent().getClassName());
        assertEquals("S300002", next.getStringExtra("gno"));
        // Tapping the service added S300002 to the resident's followed gnos at the server.
        assertTrue(((List<String>) StubServer.store().get("follows", me.getOpen_id()).get("gnos")).contains("S300002"));
        final ChatAct chat = Robolectric.buildActivity(ChatAct.class, next).setup().get();
        ((EditText) chat.findViewById(R.id.et_content_b)).setText("楼道灯坏了，请师傅来修");
        chat.findViewById(R.id.tv_send).performClick();
        waitFor("the sent text in the list", () -> texts(chat).contains("楼道灯坏了，请师傅来修"));
        // The sent text reaches the server as a message in S300002.
        assertNotNull(StubServer.store().find("chatMsgs", "gno", "S300002"));
    }

    @Test
    public void pinningAGroupMovesItFirstAndSurvivesARestart() throws Exception {
        signIn("13800138000");
        ActivityController<MainAct> first = startHomeScreen();
        final MainAct main = first.get();
        waitFor("both groups", () -> rowNames(main).contains("1栋邻里群"));
        List<String> before = rowNames(main);
        // Before pinning, the owners' group comes before 1栋邻里群.
        assertTrue(before.toString(), before.indexOf("阳光花园业主群") < before.indexOf("1栋邻里群"));

        // A long press opens the row's menu dialog; its tv_top reads 置顶 for a group not yet
        // pinned.
        rowAt(main, before.indexOf("1栋邻里群")).performLongClick();
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView top = (android.widget.TextView) dialog.getWindow().findViewById(R.id.tv_top);
        assertEquals("置顶", top.getText().toString());
        top.performClick();
        waitFor("the pinned group first", () -> {
            List<String> n = rowNames(main);
            return n.indexOf("1栋邻里群") >= 0 && n.indexOf("1栋邻里群") < n.indexOf("阳光花园业主群");
        });
        // Pinning is stored at the server as isTop "Y" on G200002.
        assertEquals("Y", StubServer.store().get("groups", "G200002").get("isTop"));

        // Fully destroys the first screen, so the order after the restart comes from reloaded
        // data.
        first.pause().stop().destroy();
        final MainAct again = startHome();
        waitFor("the list after the restart", () -> rowNames(again).contains("1栋邻里群"));
        List<String> after = rowNames(again);
        assertTrue(after.toString(), after.indexOf("1栋邻里群") < after.indexOf("阳光花园业主群"));
    }

    @Test
    public void aGroupChatClosedOnTheServerLeavesTheList() throws Exception {
        signIn("13900139000"); // follows the group G200004 (tp 20), listed under 我的聊天
        ActivityController<MainAct> first = startHomeScreen();
        final MainAct main = first.get();
        waitFor("the group chat", () -> rowNames(main).contains("阳光花园团购群"));

        StubServer.store().get("groups", "G200004").put("st", "N"); // closed by its owner
        first.pause().stop().destroy();
        final MainAct again = startHome();
        // Waits for another group's row first, so the list has surely loaded before the closed
        // group's absence is checked.
        waitFor("the list after the restart", () -> rowNames(again).contains("2栋业主群"));
        assertFalse(rowNames(again).toString(), rowNames(again).contains("阳光花园团购群"));
    }

    @Test
    public void lostNetworkShowsTheNoNetworkBar() throws Exception {
        signIn("13800138000");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        View bar = main.findViewById(R.id.ll_no_network);
        assertEquals(View.GONE, bar.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network plus a CONNECTIVITY_ACTION broadcast makes the screen show
        // ll_no_network.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aBroadcastWithAPictureGetsAsFarAsItsOrder() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CreateLrAct lr = broadcastWithAPicture();
        // The security context service is run before submitting, as in the case where the network
        // drops after the pictures are sent.
        runStartedServices(SecurityContextService.class);
        lr.findViewById(R.id.tv_right).performClick();

        // the order is made and the app asks to pay for it: the payment screen offers WeChat, the order stays unpaid
        waitFor("the order's confirmation", () -> shownMessages().contains("创建直播间需支付10元"));
        // The broadcast's order has tp CRLR; its _room holds the ico and igs keys of the uploaded
        // pictures.
        Map<String, Object> order = StubServer.store().find("orders", "tp", "CRLR");
        Map<String, Object> room = (Map<String, Object>) order.get("_room");
        assertNotNull(StubServer.store().get("ossObjects", (String) room.get("ico")));
        assertNotNull(StubServer.store().get("ossObjects", (String) room.get("igs")));
        // the pool threads that sent the pictures are free again
        waitFor("the upload threads to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(st -> java.util.Arrays.toString(st).contains("CreateLrAct$send")));
        // Confirming the fee opens the payment channel screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent toPay = nextStarted(lr, "the payment screen");
        PaymentChannelAct channel = Robolectric.buildActivity(PaymentChannelAct.class, toPay).setup().get();
        channel.findViewById(R.id.ll_opt_wechat_id).performClick();
        channel.findViewById(R.id.tv_did_pay_action).performClick();
        idle();
        // WeChat is the chosen channel (the stand-in reports no WeChat app on the device)
        assertTrue(shownMessages().toString(), shownMessages().contains(app().getString(R.string.msg_wx_installed)));
        // The order stays UNPAID because no payment took place.
        assertEquals("UNPAID", order.get("st"));
    }

    /** The broadcast screen with one picture from the album and its description typed (the picture store not made yet). */
    private CreateLrAct broadcastWithAPicture() throws Exception {
        DialogUtils.progressDialog = null; // one an earlier case left open belongs to its own screen
        signIn("13800138000");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainAct main = startHome();
        // iv_right opens a popup menu whose ll_enter_broadcast_room entry starts CreateLrAct.
        main.findViewById(R.id.iv_right).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_enter_broadcast_room).performClick();
        Intent open = nextStarted(main, "创建广播");
        assertEquals(CreateLrAct.class.getName(), open.getComponent().getClassName());
        CreateLrAct lr = Robolectric.buildActivity(CreateLrAct.class, open).setup().get();
        lr.findViewById(R.id.iv_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        File pic = new File(app().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A 320×240 JPEG is written as the cover picture.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(pic.getAbsolutePath()));
        // Answers the album screen started by tapping tv_album with IMG_LIST holding the one path.
        shadowOf(lr).receiveResult(nextStarted(lr, "the album"), Activity.RESULT_OK, new Intent().putStringArrayListExtra("IMG_LIST", picked));
        // Advances the main looper two seconds of simulated time so delayed work after the album
        // result runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) lr.findViewById(R.id.et_room_describe)).setText("阳光花园业主广播：每周社区活动通知");
        return lr;
    }

    @Test
    public void aBroadcastWhoseCoverCannotBeSentClosesItsProgress() throws Exception {
        // The security context service is not run here, so the cover upload fails.
        CreateLrAct lr = broadcastWithAPicture();
        lr.findViewById(R.id.tv_right).performClick();
        waitFor("the cover's failure", () -> shownMessages().contains(app().getString(R.string.lb_image_commit_fail)));
        // The failure must close the progress dialog shown for the submission.
        assertFalse(DialogUtils.progressDialog.isShowing());
    }

    @Test
    public void aBroadcastSubmittedOfflineClosesItsProgress() throws Exception {
        CreateLrAct lr = broadcastWithAPicture();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network before submitting, the error shows at once, without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        lr.findViewById(R.id.tv_right).performClick();
        assertTrue(shownMessages().contains(app().getString(R.string.msg_err_1000)));
        assertFalse(DialogUtils.progressDialog.isShowing());
    }

    @Test
    public void aBroadcastWhoseNetworkDropsAfterItsPicturesClosesItsProgress() throws Exception {
        CreateLrAct lr = broadcastWithAPicture();
        runStartedServices(SecurityContextService.class);
        lr.findViewById(R.id.tv_right).performClick();
        // the pictures go up; the network is gone by the time the broadcast itself is to be sent
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cut only after the click, so the pictures go up first and the broadcast request itself
        // finds no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        waitFor("the no-network message", () -> shownMessages().contains(app().getString(R.string.msg_err_1000)));
        assertFalse(DialogUtils.progressDialog.isShowing());
    }
}

package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.CreateDoorPwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.SendRedpAct;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSinglePicCommitService;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.DoorContactService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The group chat screen (ChatAct) against the stand-in server (started by AppTestBase with
 * StubServer.start()): opening a group from the home list, sending text and pictures, the blank
 * text the screen refuses, the row menu, the notices, the square / discussion / products tabs and a
 * door group's door tiles.
 */
public class ChatActTest extends AppTestBase {

    /** Finds the first view under v showing text. */
    static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Signs in, starts the main screen and taps the group's row in the home list; the chat screen opened. */
    private ChatAct openFromHome(String groupName, String gno) throws Exception {
        return openFromHome("13800138000", groupName, gno);
    }

    private ChatAct openFromHome(String phone, String groupName, String gno) throws Exception {
        signIn(phone);
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        runStartedServices(UpdateUserProfileService.class, ChatGrpService.class, DoorsGrpService.class);
        waitFor("the home list", () -> texts(main).contains(groupName));
        View row = viewWithText(main.getWindow().getDecorView(), groupName);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = nextStarted(main, "the chat screen");
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        assertEquals(gno, open.getStringExtra("gno"));
        return Robolectric.buildActivity(ChatAct.class, open).setup().get();
    }

    private static boolean showsText(ChatAct chat, String text) {
        return texts(chat).contains(text);
    }

    private static List<Map<String, Object>> serverMsgs(String gno, String tp) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : StubServer.store().rows("chatMsgs")) {
            if (gno.equals(m.get("gno")) && tp.equals(m.get("tp"))) {
                out.add(m);
            }
        }
        return out;
    }

    @Test
    public void openingAGroupFromTheHomeListShowsItsMessagesFromTheServer() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> showsText(chat, "快递柜已经移到东门岗亭旁边了。"));
        List<String> shown = texts(chat);
        assertTrue(shown.toString(), shown.contains("阳光花园业主群"));
        assertTrue(shown.toString(), shown.contains("各位业主好，本周六上午9点小区停水两小时，请提前储水。"));
        assertEquals(3, chat.msgs.size());
    }

    @Test
    public void aSentTextShowsInTheListAndTheServerHoldsIt() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.et_content_b.setText("今晚八点广场放露天电影");
        chat.tv_send.performClick();
        waitFor("the server to hold the text", () -> serverMsgs("G200001", "80").size() == 4);
        Map<String, Object> held = serverMsgs("G200001", "80").get(3);
        assertTrue(String.valueOf(held.get("msg")), String.valueOf(held.get("msg")).contains("今晚八点广场放露天电影"));
        assertEquals("U10001", held.get("oid"));
        waitFor("the sent text in the list", () -> chat.msgs.size() == 4 && held.get("gmid").equals(chat.msgs.get(3).getGmid()));
        assertTrue(texts(chat).toString(), showsText(chat, "今晚八点广场放露天电影"));
        assertEquals("", chat.et_content_b.getText().toString());
    }

    @Test
    public void aTextOfOnlyBlanksIsNotSent() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.et_content_b.setText("   \n ");
        chat.tv_send.performClick();
        idle();
        // The field is cleared, nothing goes to the server and the list keeps its messages.
        assertEquals("", chat.et_content_b.getText().toString());
        assertFalse(StubServer.logContains("/god/groupMsg/133865"));
        assertEquals(3, serverMsgs("G200001", "80").size());
        assertEquals(3, chat.msgs.size());
    }

    @Test
    public void aSentPictureShowsInTheListAndTheServerHoldsIt() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        // The picture store (OSS) is a vendor service: a stand-in that keeps what is uploaded.
        final List<String> uploaded = new ArrayList<>();
        app().oss = (OSS) Proxy.newProxyInstance(OSS.class.getClassLoader(), new Class<?>[]{OSS.class},
                (proxy, method, args) -> {
                    if ("putObject".equals(method.getName())) {
                        uploaded.add(((PutObjectRequest) args[0]).getObjectKey());
                    }
                    return null;
                });
        File pic = new File(app().getCacheDir(), "IMG_20240501_0930.jpg");
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(pic)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String mark = "tmpMid_" + System.currentTimeMillis();
        LoadChatDataUtils.sendSinglePic(chat, Collections.singletonList(pic.getAbsolutePath()), 0, false, chat.gp, mark);
        // First the picture shows as being sent (a local temporary message).
        waitFor("the picture being sent", () -> chat.msgs.size() == 4 && "110".equals(chat.msgs.get(3).getTp()));
        assertEquals(mark, chat.msgs.get(3).getTmpid());
        RecyclerView.ViewHolder row = chat.listView.findViewHolderForAdapterPosition(3);
        assertTrue(String.valueOf(row), row instanceof cn.lanbebex.ldentrancetalkback.act.chat.viewholder.PictureMessageView);

        runStartedServices(GroupMsgSinglePicCommitService.class);
        assertEquals(Collections.singletonList("IMG_20240501_0930.jpg"), uploaded);
        List<Map<String, Object>> held = serverMsgs("G200001", "110");
        assertEquals(1, held.size());
        assertTrue(String.valueOf(held.get(0).get("msg")), String.valueOf(held.get(0).get("msg")).contains("IMG_20240501_0930.jpg"));
        waitFor("the sent picture in the list", () -> chat.msgs.size() == 4 && held.get(0).get("gmid").equals(chat.msgs.get(3).getGmid()));
    }

    /** Long-presses the row showing text and returns the menu that opened. */
    private static Dialog openRowMenu(ChatAct chat, String text) {
        View v = viewWithText(chat.listView, text);
        while (v != chat.listView) {
            if (v.isLongClickable() && v.performLongClick()) {
                break;
            }
            v = (View) v.getParent();
        }
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void theRowMenuCopiesATextAndDeletesTheUsersOwnMessageOnTheServer() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.et_content_b.setText("明天物业来修路灯");
        chat.tv_send.performClick();
        waitFor("the sent text in the list", () -> chat.msgs.size() == 4 && chat.msgs.get(3).getGmid() != null);
        final String gmid = chat.msgs.get(3).getGmid();

        viewWithText(openRowMenu(chat, "明天物业来修路灯").getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天物业来修路灯", clip.getText().toString());

        viewWithText(openRowMenu(chat, "明天物业来修路灯").getWindow().getDecorView(), "删除").performClick();
        waitFor("the server to drop the message", () -> StubServer.store().get("chatMsgs", gmid) == null);
        waitFor("the row to go", () -> !showsText(chat, "明天物业来修路灯"));
        assertEquals(3, chat.msgs.size());
    }

    @Test
    public void theBellOpensTheGroupsNoticesFromTheServer() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.iv_noti.performClick();
        Intent open = nextStarted(chat, "the notices screen");
        assertEquals(ChatNoticeAct.class.getName(), open.getComponent().getClassName());
        final ChatNoticeAct notices = Robolectric.buildActivity(ChatNoticeAct.class, open).setup().get();
        waitFor("the notices", () -> texts(notices).contains("【公告】请各位业主文明养犬，出门牵绳。"));
    }

    @Test
    public void theTabsShowTheGroupsSquareDiscussionAndProductsFromTheServer() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        assertEquals(View.VISIBLE, chat.tabLayout.getVisibility());
        chat.tabLayout.getTabAt(1).select();
        waitFor("the square", () -> showsText(chat, "【精华】垃圾分类指南：厨余垃圾请于每天早7点至9点投放。"));
        assertEquals(View.GONE, chat.listView.getVisibility());
        chat.tabLayout.getTabAt(2).select();
        waitFor("the discussion", () -> showsText(chat, "大家觉得东门的临时停车位够用吗？"));
        chat.tabLayout.getTabAt(3).select();
        waitFor("the products", () -> showsText(chat, "有机蔬菜套餐 每周二配送到楼下"));
        chat.tabLayout.getTabAt(0).select();
        idle();
        assertTrue(texts(chat).toString(), showsText(chat, "快递柜已经移到东门岗亭旁边了。"));
    }

    @Test
    public void tappingADoorBuildingOnTheHomeListOpensItsDoorTiles() throws Exception {
        final ChatAct chat = openFromHome("阳光花园1栋1单元门禁", "D100001");
        runStartedServices(DoorContactService.class);
        // The tiles of the building's doors from the server (a name longer than 5 characters is
        // broken after the fifth) and the temporary password tile.
        waitFor("the door tiles", () -> texts(chat).containsAll(Arrays.asList("1栋1单元\n大门", "小区东门", "临时密码")));
        assertEquals(View.VISIBLE, chat.rc_lock.getVisibility());
        assertEquals(View.GONE, chat.tabLayout.getVisibility());
    }

    @Test
    public void theOwnersFunctionRowSendsARedPacketWithinTheGroupsLimitUnpaid() throws Exception {
        final ChatAct chat = openFromHome("13900139000", "2栋业主群", "G200003");
        waitFor("the owner's function row", () -> chat.ll_sq_func.getVisibility() == View.VISIBLE);
        chat.ll_redp.performClick();
        Intent toRedp = nextStarted(chat, "the red packet screen");
        assertEquals(SendRedpAct.class.getName(), toRedp.getComponent().getClassName());
        SendRedpAct redp = Robolectric.buildActivity(SendRedpAct.class, toRedp).setup().get();
        while (shadowOf(redp).getNextStartedActivity() != null) {
            idle(); // the chat screen's own requests (location permission)
        }
        EditText count = redp.findViewById(R.id.et_rps_count_id);
        count.setText("30");
        assertEquals("20", count.getText().toString()); // the group's limit
        ((EditText) redp.findViewById(R.id.et_amount_id)).setText("10");
        redp.findViewById(R.id.tv_send_rp).performClick();
        Intent toPay = nextStarted(redp, "the payment screen");
        assertEquals(PaymentChannelAct.class.getName(), toPay.getComponent().getClassName());
        Payment pay = (Payment) toPay.getSerializableExtra("payData");
        assertEquals("10.00", pay.getAmount());
        assertEquals("UNPAID", StubServer.store().get("orders", pay.getOc()).get("st"));
        assertEquals(20L, StubServer.store().find("redpacks", "gno", "G200003").get("pc"));
    }

    @Test
    public void theTemporaryPasswordTileGetsAPasswordOfTheServerToSend() throws Exception {
        final ChatAct chat = openFromHome("阳光花园1栋1单元门禁", "D100001");
        runStartedServices(DoorContactService.class);
        waitFor("the door tiles", () -> texts(chat).contains("临时密码"));
        View tile = viewWithText(chat.rc_lock, "临时密码");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent open = nextStarted(chat, "the password screen");
        final CreateDoorPwAct pw = Robolectric.buildActivity(CreateDoorPwAct.class, open).setup().get();
        final TextView shown = pw.findViewById(R.id.et_pw);
        waitFor("the password", () -> shown.getText().length() == 6);
        assertEquals("D100001", StubServer.store().get("doorPwds", shown.getText().toString()).get("gno"));
        ((EditText) pw.findViewById(R.id.et_phone)).setText("13912345678");
        pw.findViewById(R.id.tv_send).performClick();
        Intent sms = shadowOf(pw).getNextStartedActivity();
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(shown.getText().toString()));
    }
}

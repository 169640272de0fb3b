/*
 * Tests the group chat screen through Robolectric, with data served by StubServer. Each test signs
 * in, starts MainAct, runs the services it started so the home list fills, taps a group row and
 * builds ChatAct from the intent that tap started. Assertions compare the shown texts and
 * chat.msgs with rows of the server's store and, after a send, with the store's tables and another
 * member's sync. Seeding helpers write to the store before the screen opens, because the screen
 * loads its data when it starts. Answers arrive asynchronously, so each check is made through
 * waitFor, never right after a click.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.db.SyGoodsDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.model.msg.AudioMsg;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.CreateDoorPwAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.SendRedpAct;
import cn.lanbebex.ldentrancetalkback.act.pay.PaymentChannelAct;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.DoorContactService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualLRService;
import cn.lanbebex.ldentrancetalkback.service.LiveVirtualProService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgSendAudioService;
import cn.lanbebex.ldentrancetalkback.service.SecurityContextService;
import cn.lanbebex.ldentrancetalkback.service.TwCommitService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The group chat screen (ChatAct) against the stand-in server (started by AppTestBase with
 * StubServer.start()): opening a group from the home list and loading earlier messages, sending
 * text, picture posts and voice notes, the blank text the screen refuses, the row menu, the square /
 * discussion / products tabs, the owner's red packet, and a door group's door tiles and visitor
 * password. (The bell's notices: GpSettingActTest.)
 */
public class ChatActTest extends AppTestBase {

    /** Signs in, starts the main screen and taps the group's row in the home list; the chat screen opened. */
    private ChatAct openFromHome(String groupName, String gno) throws Exception {
        // The phone most tests sign in with; the red packet test passes 13900139000 to reach its
        // own group G200003.
        return openFromHome("13800138000", groupName, gno);
    }

    private ChatAct openFromHome(String phone, String groupName, String gno) throws Exception {
        // The sign-in comes first so MainAct starts with a stored account and can ask the server
        // for this user's groups.
        signIn(phone);
        final MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The home list is filled from what these services fetch, so they are run here; without
        // them the wait on the next line would not see the group name.
        runStartedServices(UpdateUserProfileService.class, ChatGrpService.class, DoorsGrpService.class);
        waitFor("the home list", () -> texts(main).contains(groupName));
        View row = viewWithText(main.getWindow().getDecorView(), groupName);
        // viewWithText finds the text view, which is usually a child of the row; climb parents
        // until the view that carries the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = nextStarted(main, "the chat screen");
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        // The group number travels as the "gno" extra, and ChatAct is built from this same intent,
        // so it opens exactly that group.
        assertEquals(gno, open.getStringExtra("gno"));
        return Robolectric.buildActivity(ChatAct.class, open).setup().get();
    }

    private static boolean showsText(ChatAct chat, String text) {
        return texts(chat).contains(text);
    }

    /**
     * Collects the chatMsgs rows of one group with one type code; the tests use "80" for texts,
     * "10" for picture posts and "190" for voice notes. Rows keep the order rows() yields, and the
     * text test reads index 3 as the message just sent.
     */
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
        // G200001 starts with three messages on the server, which all load on opening.
        assertEquals(3, chat.msgs.size());
    }

    @Test
    public void pullingDownAtTheTopBringsEveryEarlierMessageInOrder() throws Exception {
        // Adds E1..E25 to the group's three messages, 28 in all; the screen first loads the newest
        // 20, so the pull must bring the 8 older ones.
        putEarlierMessages("chatMsgs", "E", "第");
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the newest 20 messages", () -> chat.msgs.size() == 20);
        // the user scrolls to the top and lets go
        chat.listView.scrollToPosition(0);
        texts(chat);
        // A small upward scroll at position 0 followed by stopScroll stands for the user's pull
        // and release at the top.
        chat.listView.smoothScrollBy(0, -50);
        chat.listView.stopScroll();
        waitFor("all 28 messages", () -> chat.msgs.size() == 28);
        // E1 has the smallest lts of all seeded rows, so it must be first once the earlier page is
        // put in front.
        assertEquals("E1", chat.msgs.get(0).getGmid());
        // Strictly rising lts over all 28 shows the older page went in front in order, and that no
        // message was shown twice with the same time.
        for (int i = 1; i < 28; i++) {
            assertTrue(chat.msgs.get(i - 1).getLts() < chat.msgs.get(i).getLts());
        }
    }

    @Test
    public void scrollingTheDiscussionToTheTopBringsEveryEarlierMessage() throws Exception {
        // 25 discussion texts D1..D25 plus the group's one discussion message give the 26 the
        // later checks count.
        putEarlierMessages("diMsgs", "D", "讨论第");
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.tabLayout.getTabAt(2).select();
        waitFor("the discussion", () -> showsText(chat, "大家觉得东门的临时停车位够用吗？"));
        // opened again, the tab shows the newest 20 of the 26 kept on the phone
        chat.tabLayout.getTabAt(0).select();
        chat.tabLayout.getTabAt(2).select();
        // Lets the reopened tab finish loading before its adapter is read.
        idle();
        final RecyclerView list = chat.findViewById(R.id.lv_dis_id);
        waitFor("the newest 20", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // the user scrolls to the top and lets go
        list.scrollToPosition(0);
        texts(chat);
        list.smoothScrollBy(0, -50);
        list.stopScroll();
        // Runs delayed main-looper work for half a second after the scroll stops, so the load of
        // earlier messages can start before the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("all 26 messages", () -> list.getAdapter().getItemCount() == 26);
    }

    @Test
    public void aSentTextShowsInTheListAndTheServerHoldsIt() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.et_content_b.setText("今晚八点广场放露天电影");
        chat.tv_send.performClick();
        // Three seeded texts plus the one just sent make four type-80 rows for the group.
        waitFor("the server to hold the text", () -> serverMsgs("G200001", "80").size() == 4);
        Map<String, Object> held = serverMsgs("G200001", "80").get(3);
        assertTrue(String.valueOf(held.get("msg")), String.valueOf(held.get("msg")).contains("今晚八点广场放露天电影"));
        // U10001 is the id the server gives the signed-in phone 13800138000.
        assertEquals("U10001", held.get("oid"));
        // The list row carries the server's gmid and the count stays 4, so the sent message was
        // matched to the server's copy, not added a second time.
        waitFor("the sent text in the list", () -> chat.msgs.size() == 4 && held.get("gmid").equals(chat.msgs.get(3).getGmid()));
        assertTrue(texts(chat).toString(), showsText(chat, "今晚八点广场放露天电影"));
        // The input field is emptied after a successful send.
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
        // The log check shows no request with this path left the phone for the blank text.
        assertFalse(StubServer.logContains("/god/groupMsg/133865"));
        assertEquals(3, serverMsgs("G200001", "80").size());
        assertEquals(3, chat.msgs.size());
    }

    /** The group's messages as another member (a neighbour of building D100001) syncs them. */
    private static String anotherMembersSync(String gno) throws Exception {
        // Syncs G200001 as member 13800138001 with that member's token and returns the raw reply,
        // so tests can search it for a file name.
        return post("/god/groupMsg/263213", "gno=" + gno + "&access_token=" + tokenOf("13800138001"));
    }

    @Test
    public void aPicturePostIsStoredAndReachesAnotherMember() throws Exception {
        // Granted up front so the picker, camera and location requests do not stop the flow at a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        // ChatAct starts this service; it is run here before posting.
        runStartedServices(SecurityContextService.class);
        chat.findViewById(R.id.ll_tw).performClick();
        final NewCreateTwAct editor = Robolectric.buildActivity(NewCreateTwAct.class, nextStarted(chat, "the post editor")).setup().get();
        texts(editor);
        editor.findViewById(R.id.iv_img).performClick();
        // A real 64x48 JPEG is written to the cache so the picker's result points at a file that
        // can be decoded.
        File pic = new File(app().getCacheDir(), "IMG_20240501_0930.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's URI to the editor, as if the user had picked the
        // picture.
        shadowOf(editor).receiveResult(nextStarted(editor, "the picture picker"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        // The tip text is filled only once the picture has been taken in, so an empty tip means
        // the editor is not ready to submit.
        waitFor("the post's options", () -> ((TextView) editor.findViewById(R.id.tv_video_tip)).getText().length() > 0);
        editor.findViewById(R.id.tv_summit).performClick();
        // The upload and the post happen in TwCommitService, so the server's rows are read only
        // after it has run.
        runStartedServices(TwCommitService.class);

        List<Map<String, Object>> held = serverMsgs("G200001", "10");
        assertEquals(1, held.size());
        // Takes the first entry of the "imgs" array in the stored JSON: for {"imgs":["a.jpg"]} it
        // yields a.jpg. Without a match the whole message is kept and the lookup below fails.
        String img = String.valueOf(held.get(0).get("msg")).replaceAll(".*\"imgs\":\\[\"([^\"]+)\".*", "$1");
        // The uploaded file is kept in ossObjects under the same name the message refers to.
        assertNotNull(img, StubServer.store().get("ossObjects", img));
        assertTrue(anotherMembersSync("G200001").contains(img));
    }

    @Test
    public void aVoiceNoteHeldOnTheTalkButtonIsStoredAndReachesAnotherMember() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Mounted external storage with free blocks registered, so the recorder finds room to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        runStartedServices(SecurityContextService.class);
        // The recorder service is created by hand so the talk button has it to record with.
        Robolectric.buildService(AudioMsgRecorderService.class).create();
        chat.findViewById(R.id.ll_record).performClick();
        TextView talk = chat.findViewById(R.id.tv_audio_id);
        assertEquals("按住 说话", talk.getText().toString());
        // Pressing the talk button starts recording; the release below ends it and queues the
        // note.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        // the microphone gives sound in real time; the chat counts the seconds on its clock
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The note waits on the phone as an uncommitted type-190 message of the group; its JSON
        // names the audio file that gets uploaded.
        String audio = AudioMsg.fromJson(MsgDao.getUnCommitMsgs(app().db, "G200001", "190").get(0).getMsg()).getAudio();
        // The file must be fully written before the send service uploads it.
        waitFor("the recorded file", () -> wavWritten(new File(FileUitl.getTempFilePath(), audio)));
        // Uploads the file and posts the message; the checks below read what it left on the
        // server.
        runStartedServices(GroupMsgSendAudioService.class);

        assertEquals(1, serverMsgs("G200001", "190").size());
        assertNotNull(StubServer.store().get("ossObjects", audio));
        assertTrue(anotherMembersSync("G200001").contains(audio));
    }

    /** Long-presses the row showing text and returns the menu that opened. */
    private static Dialog openRowMenu(ChatAct chat, String text) {
        // Climbs from the text view to the first long-clickable ancestor whose long click is
        // handled, stopping at the list itself.
        View v = viewWithText(chat.listView, text);
        while (v != chat.listView) {
            if (v.isLongClickable() && v.performLongClick()) {
                break;
            }
            v = (View) v.getParent();
        }
        // Lets the menu dialog come up before it is looked up.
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
        // Waits for the server's gmid, since the deletion is later checked by that id in the
        // store.
        waitFor("the sent text in the list", () -> chat.msgs.size() == 4 && chat.msgs.get(3).getGmid() != null);
        final String gmid = chat.msgs.get(3).getGmid();

        Dialog menu = openRowMenu(chat, "明天物业来修路灯");
        // 充值红包 belongs to a red packet's menu only.
        assertEquals(View.GONE, viewWithText(menu.getWindow().getDecorView(), "充值红包").getVisibility());
        // Copying puts the message text on the system clipboard.
        viewWithText(menu.getWindow().getDecorView(), "复制").performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("明天物业来修路灯", clip.getText().toString());

        // A new menu is opened on the same row for the delete.
        viewWithText(openRowMenu(chat, "明天物业来修路灯").getWindow().getDecorView(), "删除").performClick();
        // The delete must remove the row from the server's store and from the screen, leaving the
        // three earlier messages.
        waitFor("the server to drop the message", () -> StubServer.store().get("chatMsgs", gmid) == null);
        waitFor("the row to go", () -> !showsText(chat, "明天物业来修路灯"));
        assertEquals(3, chat.msgs.size());
    }

    @Test
    public void theTabsShowTheGroupsSquareDiscussionAndProductsFromTheServer() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        // An ordinary group shows the tab bar; a door group hides it, as the door tile test
        // checks.
        assertEquals(View.VISIBLE, chat.tabLayout.getVisibility());
        chat.tabLayout.getTabAt(1).select();
        waitFor("the square", () -> showsText(chat, "【精华】垃圾分类指南：厨余垃圾请于每天早7点至9点投放。"));
        // On the square tab the message list is hidden, so none of the chat texts may show.
        assertEquals(View.GONE, chat.listView.getVisibility());
        assertFalse(texts(chat).toString(), showsText(chat, "快递柜已经移到东门岗亭旁边了。"));
        chat.tabLayout.getTabAt(2).select();
        waitFor("the discussion", () -> showsText(chat, "大家觉得东门的临时停车位够用吗？"));
        assertFalse(texts(chat).toString(), showsText(chat, "快递柜已经移到东门岗亭旁边了。"));
        assertFalse(texts(chat).toString(), showsText(chat, "【精华】垃圾分类指南：厨余垃圾请于每天早7点至9点投放。"));
        chat.tabLayout.getTabAt(3).select();
        waitFor("the products", () -> showsText(chat, "有机蔬菜套餐 每周二配送到楼下"));
        // Going back to the first tab must show the chat messages again.
        chat.tabLayout.getTabAt(0).select();
        idle();
        assertTrue(texts(chat).toString(), showsText(chat, "快递柜已经移到东门岗亭旁边了。"));
    }

    @Test
    public void aNewProductMessageWithoutContentStillLetsTheProductsTabShow() throws Exception {
        // older than the group's product message with a title, so it comes first
        long t = System.currentTimeMillis() - 2 * 86400_000L;
        // A product message with empty msg and img; the tab must still show the other product's
        // text.
        StubServer.store().put("prodMsgs", "M530002", Store.row("gmid", "M530002", "mid", "M530002", "gno", "G200001",
                "oid", "U90001", "nm", "社区便利店", "img", "", "tp", "90", "msg", "",
                "lts", t, "ults", t, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N"));
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.tabLayout.getTabAt(3).select();
        waitFor("the products", () -> showsText(chat, "有机蔬菜套餐 每周二配送到楼下"));
    }

    @Test
    public void theProductsTabClosesItsLoadingDialogOnceTheProductsShow() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.tabLayout.getTabAt(3).select();
        waitFor("the products", () -> showsText(chat, "有机蔬菜套餐 每周二配送到楼下"));
        idle();
        // The loading dialog is a static field of DialogUtils and must be closed once the products
        // are shown.
        assertFalse(DialogUtils.progressDialog.isShowing());
    }

    @Test
    public void theGroupsProductsWithoutACategoryAreListedInTheProductsTab() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.tabLayout.getTabAt(3).select();
        waitFor("the products", () -> showsText(chat, "有机大米 5kg") && showsText(chat, "土鸡蛋 30枚"));
    }

    @Test
    public void aProductWithTwoPicturesShowsBothInItsGrid() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        // a product of the group kept from an earlier visit
        SyGoodsDao.saveSyGood(app().db, SyGoods.fromJson("{\"prodId\":\"P700001\",\"gno\":\"G200001\",\"tp\":0,"
                + "\"nm\":\"社区便利店\",\"con\":\"手工水饺两种口味\",\"type\":\"\",\"pics\":\"[\\\"a.jpg\\\",\\\"b.jpg\\\"]\"}"));
        chat.tabLayout.getTabAt(3).select();
        waitFor("the product", () -> showsText(chat, "手工水饺两种口味"));
        View row = viewWithText(chat.getWindow().getDecorView(), "手工水饺两种口味");
        // Climbs from the product's text to the row that holds its picture grid.
        while (row.findViewById(R.id.gv_photo) == null) {
            row = (View) row.getParent();
        }
        android.widget.GridView grid = row.findViewById(R.id.gv_photo);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertNotNull(grid.getAdapter());
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aProductWithTagsShowsThemInItsRow() throws Exception {
        // Tags are added to product P500001 on the server before the screen opens, so the loaded
        // product carries them.
        StubServer.store().get("prods", "P500001").put("tags", Arrays.asList("东北产地", "新米"));
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        chat.tabLayout.getTabAt(3).select();
        waitFor("the product", () -> showsText(chat, "有机大米 5kg"));
        View row = viewWithText(chat.getWindow().getDecorView(), "有机大米 5kg");
        while (row.findViewById(R.id.tag_view) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.tag_view).getVisibility());
        assertNotNull(viewWithText(row.findViewById(R.id.tag_view), "东北产地"));
        assertNotNull(viewWithText(row.findViewById(R.id.tag_view), "新米"));
    }

    @Test
    public void withProductAdsOnTheSquareShowsTheProductAndLiveRoomWhenTheirAlarmsGoOff() throws Exception {
        final ChatAct chat = openFromHome("阳光花园业主群", "G200001");
        waitFor("the group's messages", () -> chat.msgs.size() == 3);
        // ChatAct starts both services; each is run with its own start intent once it appears, and
        // they schedule the alarms fired below.
        for (Class<? extends Service> c : Arrays.asList(LiveVirtualProService.class, LiveVirtualLRService.class)) {
            waitFor(c.getSimpleName(), () -> started(c) != null);
            Robolectric.buildService(c, started(c)).create().startCommand(0, 1);
        }
        chat.tabLayout.getTabAt(1).select();
        waitFor("the square", () -> showsText(chat, "【精华】垃圾分类指南：厨余垃圾请于每天早7点至9点投放。"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Fires every scheduled alarm; each one puts a product or a live room on the square.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(a);
        }
        // each alarm shows one of the group's products / live rooms, picked at random
        waitFor("the product and the live room", () -> (showsText(chat, "有机大米 5kg") || showsText(chat, "土鸡蛋 30枚"))
                && (showsText(chat, "阳光花园物业服务中心") || showsText(chat, "社区便民维修")));
    }

    /**
     * Returns the first started-service intent naming the given class, or null while it has not
     * been started, which is what the wait above polls for. Intents without a component are
     * skipped.
     */
    private static Intent started(Class<?> service) {
        for (Intent i : shadowOf(app()).getAllStartedServices()) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void tappingADoorBuildingOnTheHomeListOpensItsDoorTiles() throws Exception {
        final ChatAct chat = openFromHome("阳光花园1栋1单元门禁", "D100001");
        // The door tiles and the contact entry appear only after this service has run.
        runStartedServices(DoorContactService.class);
        // The tiles of the building's doors from the server (a name longer than 5 characters is
        // broken after the fifth) and the temporary password tile.
        waitFor("the door tiles", () -> texts(chat).containsAll(Arrays.asList("1栋1单元\n大门", "小区东门", "临时密码")));
        assertEquals(View.VISIBLE, chat.rc_lock.getVisibility());
        // below the toolbar, in the part of the app bar that the toolbar leaves free
        assertTrue(chat.rc_lock.getGlobalVisibleRect(new Rect()));
        // A door group hides the tab bar.
        assertEquals(View.GONE, chat.tabLayout.getVisibility());
    }

    @Test
    public void theDoorContactSheetClosesOnCancel() throws Exception {
        final ChatAct chat = openFromHome("阳光花园1栋1单元门禁", "D100001");
        runStartedServices(DoorContactService.class);
        waitFor("the contact entry", () -> chat.findViewById(R.id.ll_contact).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.ll_contact).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theOwnersFunctionRowSendsARedPacketWithinTheGroupsLimitUnpaid() throws Exception {
        // 13900139000 owns G200003, so the owner's function row with the red packet entry is
        // shown.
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
        // The count field caps input at the group's limit, 20, so typing 30 reads back as 20.
        count.setText("30");
        assertEquals("20", count.getText().toString()); // the group's limit
        ((EditText) redp.findViewById(R.id.et_amount_id)).setText("10");
        redp.findViewById(R.id.tv_send_rp).performClick();
        Intent toPay = nextStarted(redp, "the payment screen");
        assertEquals(PaymentChannelAct.class.getName(), toPay.getComponent().getClassName());
        Payment pay = (Payment) toPay.getSerializableExtra("payData");
        // The amount entered, 10, is passed on with two decimals as "10.00".
        assertEquals("10.00", pay.getAmount());
        // The order is created on the server before payment and stays UNPAID until the payment
        // screen finishes.
        assertEquals("UNPAID", StubServer.store().get("orders", pay.getOc()).get("st"));
        // The red packet is stored with the capped count 20, not the 30 typed.
        assertEquals(20L, StubServer.store().find("redpacks", "gno", "G200003").get("pc"));
    }

    @Test
    public void theTemporaryPasswordTileGetsAPasswordOfTheServerToSend() throws Exception {
        final ChatAct chat = openFromHome("阳光花园1栋1单元门禁", "D100001");
        runStartedServices(DoorContactService.class);
        waitFor("the door tiles", () -> texts(chat).contains("临时密码"));
        // Climbs from the tile's text to the view with the click listener.
        View tile = viewWithText(chat.rc_lock, "临时密码");
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent open = nextStarted(chat, "the password screen");
        final CreateDoorPwAct pw = Robolectric.buildActivity(CreateDoorPwAct.class, open).setup().get();
        final TextView shown = pw.findViewById(R.id.et_pw);
        // The password screen fetches a password and shows it once it has all six characters.
        waitFor("the password", () -> shown.getText().length() == 6);
        // The server keeps issued passwords in doorPwds, keyed by the password, with the door
        // group they open.
        assertEquals("D100001", StubServer.store().get("doorPwds", shown.getText().toString()).get("gno"));
        ((EditText) pw.findViewById(R.id.et_phone)).setText("13912345678");
        pw.findViewById(R.id.tv_send).performClick();
        Intent sms = shadowOf(pw).getNextStartedActivity();
        // Sending opens the SMS app addressed to the typed number, with the password in the
        // message body.
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(shown.getText().toString()));
    }

    /** 25 texts of 3栋李阿姨 in G200001 from five hours ago, a minute apart: table's rows id1..id25. */
    private static void putEarlierMessages(String table, String id, String text) {
        // Five hours before now; message i is stamped i minutes after that, so id1 is the oldest
        // and id25 the newest.
        long t = System.currentTimeMillis() - 5 * 3600_000L;
        for (int i = 1; i <= 25; i++) {
            StubServer.store().put(table, id + i, Store.row("gmid", id + i, "mid", id + i, "gno", "G200001",
                    "oid", "U90002", "nm", "3栋李阿姨", "img", "", "tp", "80", "msg", "{\"text\":\"" + text + i + "条\"}",
                    "lts", t + i * 60_000L, "ults", t + i * 60_000L, "glts", 0, "st", "Y", "isShow", "Y", "fvr", 0, "bf", "N"));
        }
    }
}

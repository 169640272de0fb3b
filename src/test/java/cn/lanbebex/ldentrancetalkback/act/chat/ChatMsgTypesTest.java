/*
 * Seeds the server with group messages and checks which row class the chat adapter picks for each,
 * plus single-message rows under a foreign locale, time zone or large like count. checkGroup puts
 * a group and its messages on the server, saves a door and the joined group into the phone's
 * database, opens ChatAct, then creates and binds one holder per position itself and measures each
 * at 1080 pixels wide. openOneMessageGroup and firstRow do the same for one message when a test
 * must click inside the row. Every test signs in and runs UpdateUserProfileService before opening
 * a chat.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.file.OpenFileAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ActivityMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.AudioMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.FileMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsConfirmOkView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsConfirmView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsInfoBSView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsPayInfoView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GGoodsPaySuccessfulView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GameMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GameTypeMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GoodsInfoView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GoodsOffView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.GoodskillView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.JlMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LRMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LocationMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.LockMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.NewTwMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.NewsMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.NotFriTipMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.PersonCardMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.PictureMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.RedpMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.RewardMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.SystemMsgView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.TextMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.TwRedpView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.UnKonwMsgTypeView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.VideoMessageView;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.VoteMessageView;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Every message type the group chat shows renders through its own row (viewholder/*View): the
 * group holds one message of each type on the server; the chat screen loads them and the list's
 * adapter builds and fills a row for each.
 */
public class ChatMsgTypesTest extends AppTestBase {

    /**
     * Each entry is {tp, msg JSON, expected holder class, a text the row must show or null}.
     * Several types share a class: 110 and 111 both give PictureMessageView, and 40 and 70 both
     * give PersonCardMessageView.
     */
    private static final Object[][] TYPES = {
            {"80", "{\"text\":\"明早七点小区大扫除\"}", TextMessageView.class, "明早七点小区大扫除"},
            {"110", "{\"img\":\"garden.jpg\"}", PictureMessageView.class, null},
            {"111", "{\"img\":\"gate.jpg\"}", PictureMessageView.class, null},
            {"190", "{\"audio\":\"voice_1.amr\",\"sec\":6}", AudioMessageView.class, null},
            {"230", "{\"video\":\"clip.mp4\",\"pic\":\"clip.jpg\",\"size\":\"1.2M\",\"tm\":\"15\"}", VideoMessageView.class, null},
            {"30", "{\"nm\":\"阳光花园东门\",\"str\":\"阳光路1号\",\"lat\":\"30.27\",\"lng\":\"120.15\",\"img\":\"\"}", LocationMessageView.class, "阳光路1号"},
            {"300", "{\"nm\":\"业主公约.pdf\",\"ext\":\"pdf\",\"size\":\"120KB\",\"urlName\":\"rules.pdf\"}", FileMessageView.class, "业主公约.pdf"},
            {"180", "{\"title\":\"是否加装电梯\",\"ops\":[\"同意\",\"不同意\"],\"st\":\"Y\",\"ot\":\"S\"}", VoteMessageView.class, "是否加装电梯"},
            {"125", "{\"rpId\":\"RP1001\",\"nt\":\"恭喜发财\",\"sts\":\"1\",\"sign\":\"s1\",\"remark\":\"恭喜发财，大吉大利\"}", RedpMessageView.class, null},
            {"160", "{\"nm\":\"3栋李阿姨\",\"toNm\":\"物业小王\",\"rwd\":5,\"rwdStr\":\"5元\"}", RewardMessageView.class, null},
            {"120", "{\"rpId\":\"RP1002\",\"nt\":\"猜拳红包\",\"sts\":\"1\",\"sign\":\"s2\",\"pmid\":\"M900\"}", GameMessageView.class, null},
            {"121", "{\"gNm\":\"物业小王\",\"gOid\":\"U90001\",\"pType\":\"猜拳\"}", GameTypeMessageView.class, null},
            {"11", "{\"nm\":\"鲜牛奶\",\"con\":\"每日清晨配送\",\"suggestPrice\":12,\"costPrice\":15,\"prodId\":\"P100\",\"imgs\":[\"item.jpg\"]}", GoodsInfoView.class, null},
            {"301", "{\"con\":\"鸡蛋限时秒杀\",\"imgs\":[\"item.jpg\"],\"prodIds\":[\"P101\"]}", GoodskillView.class, null},
            {"302", "{\"con\":\"物业精选大米\",\"imgs\":[\"item.jpg\"],\"prodIds\":[\"P102\"]}", GGoodsInfoBSView.class, null},
            {"55", "{\"des\":\"该商品已下架\",\"msId\":\"MS1\",\"product\":{\"nm\":\"草莓\",\"prodId\":\"P103\",\"imgs\":[\"item.jpg\"]}}", GoodsOffView.class, null},
            {"200", "{\"amt\":12.0,\"amtDisp\":\"12.00\",\"prodName\":\"鲜牛奶\",\"orderCode\":\"O2001\",\"orderId\":\"2001\",\"payStatus\":\"N\",\"cutAmt\":0.0,\"isCoin\":\"N\",\"payOpenId\":\"U90002\",\"prodType\":\"G\",\"vc\":\"0\",\"cnt\":1,\"imgs\":[\"item.jpg\"]}", GGoodsPayInfoView.class, null},
            {"210", "{\"amt\":12.0,\"ordCode\":\"O2001\",\"ordId\":\"2001\",\"recName\":\"张三\"}", GGoodsPaySuccessfulView.class, null},
            {"205", "{\"amt\":12.0,\"amtDisp\":\"12.00\",\"prodName\":\"鲜牛奶\",\"orderCode\":\"O2002\",\"orderId\":\"2002\",\"payStatus\":\"Y\",\"cutAmt\":0.0,\"isCoin\":\"N\",\"payOpenId\":\"U90002\",\"prodType\":\"G\",\"vc\":\"0\",\"cnt\":1,\"imgs\":[\"item.jpg\"]}", GGoodsConfirmView.class, null},
            {"211", "{\"amt\":12.0,\"ordCode\":\"O2002\",\"ordId\":\"2002\",\"confirmUrl\":\"http://127.0.0.1:18080/h5/myOrder\"}", GGoodsConfirmOkView.class, null},
            {"90", "{\"title\":\"社区端午活动通知\",\"url\":\"http://127.0.0.1:18080/h5/news\",\"pic\":\"\",\"paths\":[]}", NewsMessageView.class, "社区端午活动通知"},
            {"40", "{\"nm\":\"物业小王\",\"oid\":\"U90001\",\"img\":\"\",\"no\":\"10086\"}", PersonCardMessageView.class, null},
            {"70", "{\"nm\":\"阳光花园业主群\",\"gno\":\"G200001\",\"img\":\"\"}", PersonCardMessageView.class, null},
            {"75", "{\"gno\":\"G200001\",\"nm\":\"阳光花园业主群\",\"img\":\"\",\"igs\":[]}", LRMessageView.class, null},
            {"9999", "{\"notify\":\"物业小王 加入了本群\"}", SystemMsgView.class, null},
            {"10", "{\"con\":\"今天小区的樱花开了\",\"imgs\":[\"item.jpg\"],\"paths\":[]}", NewTwMessageView.class, null},
            {"500", "{\"title\":\"端午包粽子报名\",\"content\":\"周六上午活动室\",\"jlHeads\":[],\"jlId\":\"J1\"}", JlMessageView.class, "端午包粽子报名"},
            {"250", "{\"funcNm\":\"签到领福利\",\"img\":\"\",\"funcId\":\"F1\"}", ActivityMessageView.class, null},
            {"666", "{}", LockMessageView.class, null},
            {"999", "{\"text\":\"新版本才能查看的消息\"}", UnKonwMsgTypeView.class, null},
    };

    @Test
    public void everyMessageTypeRendersThroughItsOwnRow() throws Exception {
        List<Object[]> all = new ArrayList<>();
        // Rows keep the TYPES order, so each message's list position matches its table index
        // before the split.
        for (Object[] type : TYPES) {
            // Each entry is widened with isShow Y and no mid suffix, the two extra columns
            // checkGroup reads as e[4] and e[5].
            all.add(new Object[]{type[0], type[1], type[2], type[3], "Y", null});
        }
        // A picture/video post rewarded with a red packet (mid with "_rp") and a hidden message.
        all.add(new Object[]{"10", "{\"con\":\"打赏红包\",\"imgs\":[\"item.jpg\"]}", TwRedpView.class, null, "Y", "_rp"});
        // isShow N is what turns an ordinary text into NotFriTipMessageView.
        all.add(new Object[]{"80", "{\"text\":\"仅好友可见\"}", NotFriTipMessageView.class, null, "N", null});

        signIn("13800138000");
        // The profile service is run directly with an empty intent before any chat opens, as every
        // test here does.
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        // The screen shows one page of 20 messages, so the types are spread over two groups.
        checkGroup("G209001", all.subList(0, 16));
        checkGroup("G209002", all.subList(16, all.size()));
    }

    /** A vote with a single option and a goods card with no images each fill their row. */
    @Test
    public void rowsWithOneVoteOptionOrNoGoodsImagesRender() throws Exception {
        signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        // The vote has one option and the goods imgs array is empty. Each row must still bind and
        // measure, and the goods row must still show its con text.
        checkGroup("G209003", Arrays.asList(new Object[]{"180",
                "{\"title\":\"是否更换门禁卡\",\"ops\":[\"同意\"],\"st\":\"Y\",\"ot\":\"S\"}", VoteMessageView.class, "是否更换门禁卡", "Y", null},
                new Object[]{"11",
                "{\"nm\":\"鲜牛奶\",\"con\":\"每日清晨配送\",\"suggestPrice\":12,\"costPrice\":15,\"prodId\":\"P100\",\"imgs\":[]}", GoodsInfoView.class, "每日清晨配送", "Y", null}));
    }

    /** A 65-second video shows 01:05 on a phone in a half-hour time zone too. */
    @Test
    public void videoLengthShowsInAHalfHourTimeZone() throws Exception {
        // The default zone is saved first so the finally block can restore it. Kolkata is
        // UTC+5:30.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            signIn("13800138000");
            Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
            // tm 65 is expected as minutes and seconds: 65 = 1×60 + 5, shown as 01:05.
            checkGroup("G209004", Arrays.<Object[]>asList(new Object[]{"230",
                    "{\"video\":\"clip.mp4\",\"pic\":\"clip.jpg\",\"size\":\"1.2\",\"tm\":\"65\"}", VideoMessageView.class, "01:05", "Y", null}));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tappingASalesPostsSecondPictureOpensTheWallAtIt() throws Exception {
        signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        String pic = "http://127.0.0.1:18080/oss/intr/rcm/";
        // Two pictures are given so there is a second one to tap.
        ChatAct chat = openOneMessageGroup("G209003", "301",
                "{\"con\":\"鸡蛋限时秒杀\",\"imgs\":[\"" + pic + "kdg.jpg\",\"" + pic + "yueji.jpg\"],\"prodIds\":[\"P101\"]}", 0);
        GoodskillView row = (GoodskillView) firstRow(chat);
        // tigAdapter's view at position 1 is the second picture, so the picture wall must open at
        // index 1, not 0.
        row.tigAdapter.getView(1, null, null).findViewById(R.id.iv_img).performClick();
        // The index extra defaults to -1 here, so a missing extra fails the check.
        assertEquals(1, nextStarted(chat, "the picture wall").getIntExtra("index", -1));
    }

    /** On a phone whose language writes a decimal comma, a file of "1.5MB" still opens its screen. */
    @Test
    public void tappingAFileOpensItsScreenUnderADecimalCommaLocale() throws Exception {
        signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        Locale before = Locale.getDefault();
        // Under GERMANY one and a half is written 1,5; the previous locale is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            ChatAct chat = openOneMessageGroup("G209004", "300",
                    "{\"nm\":\"停车须知.pdf\",\"ext\":\"pdf\",\"size\":\"1.5MB\",\"urlName\":\"parking.pdf\"}", 0);
            FileMessageView row = (FileMessageView) firstRow(chat);
            row.ll_right_item.performClick(); // a member's post shows on the right for another member
            Intent in = nextStarted(chat, "the file screen");
            while (in.getComponent() == null) { // the chat screen's permission request comes first
                in = nextStarted(chat, "the file screen");
            }
            // Building OpenFileAct from the intent checks that the file screen opens and shows the
            // file's name.
            OpenFileAct open = Robolectric.buildActivity(OpenFileAct.class, in).setup().get();
            assertTrue(texts(open).contains("停车须知.pdf"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A post liked 2300 times shows its count shortened to "2.3k". */
    @Test
    public void aPostsLikeCountShowsShortened() throws Exception {
        signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        // likes goes into the fvr column; 2300 is expected as 2300 / 1000 = 2.3 with a k suffix.
        RecyclerView.ViewHolder row = firstRow(openOneMessageGroup("G209004", "10",
                "{\"con\":\"今天小区的樱花开了\",\"imgs\":[\"item.jpg\"],\"paths\":[]}", 2300));
        List<String> shown = new ArrayList<>();
        collect(row.itemView, shown);
        assertTrue("shows " + shown, shown.contains("2.3k"));
    }

    /** Sharing a group activity to the WeChat timeline names the user by open id, never by the login token. */
    @Test
    public void sharingAnActivityToTheTimelineCarriesNoToken() throws Exception {
        LoginResponse me = signIn("13800138000");
        Robolectric.buildIntentService(UpdateUserProfileService.class, new Intent()).create().handleIntent();
        // WeChat is not installed: the app's WeChat API is one that keeps what the app hands it.
        final List<BaseReq> sent = new ArrayList<>();
        // The proxy records the request passed to every sendReq call so the test can inspect what
        // would have gone to WeChat.
        app().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, a) -> {
            if ("sendReq".equals(m.getName())) {
                sent.add((BaseReq) a[0]);
            }
            // Methods returning boolean answer true and int methods answer 0; every other method
            // returns null.
            return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
        });
        RecyclerView.ViewHolder row = firstRow(openOneMessageGroup("G209005", "250",
                "{\"funcNm\":\"签到领福利\",\"img\":\"\",\"funcId\":\"F1\",\"shareImg\":\"http://127.0.0.1:18080/media/ad_1.png\"}", 0));
        row.itemView.findViewById(R.id.iv_pic_right).performClick();
        waitFor("the share", () -> !sent.isEmpty());
        // The request's media object is a mini program object whose path carries the query. oid
        // must sit between two & separators, so it is neither the first nor the last parameter.
        String path = ((WXMiniProgramObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject).path;
        assertTrue(path, path.contains("&oid=" + me.getOpen_id() + "&"));
        // The access token returned by signIn must appear nowhere in the path.
        assertFalse(path, path.contains(me.getAccess_token()));
    }

    /** A group joined on the server and kept on the phone, holding one member's message, opened. */
    private ChatAct openOneMessageGroup(String gno, String tp, String msg, int likes) throws Exception {
        long t = System.currentTimeMillis() - 3600_000L;
        StubServer.store().put("groups", gno, Store.row("gno", gno, "nm", "小区群" + gno, "ico", "", "tp", "25",
                "st", "Y", "lt", t, "pc", 2, "area", "阳光花园", "oid", "U90001"));
        // The message is stored under gmid gno_0 and sent by U90002, a member other than the
        // group's owner U90001; likes goes into fvr.
        StubServer.store().put("chatMsgs", gno + "_0", Store.row("gmid", gno + "_0", "mid", gno + "_0", "gno", gno,
                "oid", "U90002", "nm", "3栋李阿姨", "img", "", "tp", tp, "msg", msg,
                "lts", t, "ults", t, "glts", 0, "st", "Y", "isShow", "Y", "fvr", likes, "bf", "N"));
        // The join response is parsed into SyLR and saved on the phone before the chat opens, so
        // ChatAct finds the group locally.
        GpDao.saveSyGp(app().db, SyLR.fromJson(post("/god/group/973538", "gno=" + gno + "&access_token=" + LoginDao.getToken(app().db))));
        final ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", gno)).setup().get();
        // The single row must have loaded before a test binds it.
        waitFor("the message of " + gno, () -> chat.msgs.size() == 1);
        return chat;
    }

    /** The chat's first row, made and bound as the list makes it. */
    private static RecyclerView.ViewHolder firstRow(ChatAct chat) {
        // Creates and binds a holder for position 0 directly through the adapter, without
        // attaching it to the list. The item view type at position 0 chooses the holder class.
        RecyclerView.Adapter adapter = chat.listView.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(chat.listView, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        return row;
    }

    private void checkGroup(String gno, List<Object[]> types) throws Exception {
        // All messages are stamped from an hour back, one second apart, so position n in chat.msgs
        // should be the row put with suffix _n.
        long t = System.currentTimeMillis() - 3600_000L;
        StubServer.store().put("groups", gno, Store.row("gno", gno, "nm", "消息类型群" + gno, "ico", "", "tp", "25",
                "st", "Y", "lt", t, "pc", 2, "area", "阳光花园", "oid", "U90001"));
        for (int n = 0; n < types.size(); n++) {
            Object[] e = types.get(n);
            String gmid = gno + "_" + n;
            // mid gets the e[5] suffix when one is given. For the TwRedp entry at index 14 of the
            // second group, gmid is G209002_14 and mid is G209002_14_rp; otherwise mid equals
            // gmid.
            String mid = e[5] == null ? gmid : gmid + e[5];
            StubServer.store().put("chatMsgs", gmid, Store.row("gmid", gmid, "mid", mid, "gno", gno,
                    "oid", "U90002", "nm", "3栋李阿姨", "img", "", "tp", e[0], "msg", e[1],
                    "lts", t + n * 1000L, "ults", t + n * 1000L, "glts", 0, "st", "Y", "isShow", e[4], "fvr", 0, "bf", "N"));
        }
        // The door row (type 666) lists the group's doors kept on the phone.
        DoorModel door = new DoorModel();
        // The door id is the group number plus _L1, for example G209001_L1, so each group's door
        // stays separate.
        door.setlId(gno + "_L1");
        door.setGno(gno);
        door.setNm("1栋东门");
        DoorDao.saveDoor(app().db, door);
        // The group is joined on the server and kept on the phone, as entering a group does.
        SyLR gp = SyLR.fromJson(post("/god/group/973538", "gno=" + gno + "&access_token=" + LoginDao.getToken(app().db)));
        GpDao.saveSyGp(app().db, gp);

        // The chat is opened straight from a gno extra, not from the home list.
        final ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", gno)).setup().get();
        final int total = types.size();
        // total is the number of entries given, so a group of 16 waits for exactly 16 loaded
        // messages.
        waitFor("the messages of " + gno, () -> chat.msgs.size() == total);

        RecyclerView list = chat.listView;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < total; i++) {
            Object[] e = types.get(i);
            // The gmid check ties position i to the i-th seeded row, so a class mismatch below
            // names the right type.
            assertEquals(gno + "_" + i, chat.msgs.get(i).getGmid());
            int viewType = adapter.getItemViewType(i);
            // Holders are created and bound directly, one per position, whatever rows the list
            // itself has laid out.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, viewType);
            adapter.onBindViewHolder(holder, i);
            // The failure message names the tp and position, for example "type 190 at 3".
            assertEquals("type " + e[0] + " at " + i, e[2], holder.getClass());
            // The row lays out in the list's width as the list would measure it.
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Only entries with an expected text are searched; for null entries the class check
            // alone is enough.
            if (e[3] != null) {
                List<String> shown = new ArrayList<>();
                collect(holder.itemView, shown);
                assertTrue("type " + e[0] + " shows " + shown, shown.contains(e[3]));
            }
        }
    }
}

/*
 * Runs the message sending services against the test server. Setup signs in, syncs the groups so
 * G200001 is in the local database, then builds the OSS client. Each test makes small files in the
 * temp folder, builds a message with GetMsgUtils, usually stores it locally by its tmpid, and runs
 * a service. It then checks the server's ossObjects table for the uploaded files and its chatMsgs
 * table for the posted message. One test makes an upload fail, and one checks that two users'
 * same-named pictures stay apart.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import cn.lanbebex.ldentrancetalkback.act.chat.utils.GetMsgUtils;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * Messages with files, as the chat screens start them: the OSS client from its token, then
 * videos and shares with voice, each uploaded to the stand-in OSS store and posted to the group.
 */
public class MessageSendServicesTest extends ServiceTestBase {

    /**
     * The group every test posts into, loaded during setup from the local database.
     */
    private SyLR gp;

    @Before
    public void signInWithOssClient() throws Exception {
        signInResident();
        // The group sync has to run before the lookup, or GpDao finds no G200001. app().oss must
        // be set once the security service has run.
        run(ChatGrpService.class, intent(ChatGrpService.class));
        gp = GpDao.getSyGp(app().db, "G200001");
        assertNotNull(gp);
        run(SecurityContextService.class, intent(SecurityContextService.class));
        assertNotNull(app().oss);
    }

    /**
     * Writes size zero bytes to a file of that name in the temp folder, replacing any file already
     * there, and returns it.
     */
    private static File tempFile(String name, int size) throws Exception {
        File dir = new File(FileUitl.getTempFilePath());
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The server's message sent with the app's mark (its tmpid). */
    private static Map<String, Object> posted(String tmpid) {
        // Posted messages are found by their mark column, which holds the app's tmpid. The failure
        // test expects null when nothing was posted.
        return StubServer.store().find("chatMsgs", "mark", tmpid);
    }

    @Test
    public void videoIsUploadedThenPosted() throws Exception {
        File video = tempFile("clip_1.mp4", 5000);
        tempFile("clip_1.jpg", 800);
        // The shadow retriever reports 12345 ms as this file's duration.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12345");
        TripShare tw = new TripShare();
        tw.setVideo(video.getAbsolutePath());
        List<String> paths = new ArrayList<>();
        paths.add(new File(FileUitl.getTempFilePath(), "clip_1.jpg").getAbsolutePath());
        tw.setPaths(paths);
        // createSmallVideo builds a type 230 message from the video and its thumbnail. Saving it
        // as a temporary message lets the service look it up by tmpid.
        GMsg gmsg = GetMsgUtils.createSmallVideo(tw, gp);
        MsgDao.saveTempGmsg(app().db, gmsg);
        run(GroupMsgSendVideoService.class, intent(GroupMsgSendVideoService.class)
                .putExtra("tmpid", gmsg.getTmpid()).putExtra("gp", gp));

        assertNotNull(StubServer.store().get("ossObjects", "clip_1.mp4"));
        assertNotNull(StubServer.store().get("ossObjects", "clip_1.jpg"));
        Map<String, Object> m = StubServer.store().find("chatMsgs", "tp", "230");
        // The 12345 ms duration appears on the video URL as tm=12.35, the length in seconds.
        assertTrue(((String) m.get("msg")).contains("clip_1.mp4?tm=12.35"));
        // No uncommitted type 230 message with that tmpid is left once the post has succeeded.
        assertTrue(MsgDao.getUnCommitMsgsWithTempId(app().db, "230", gmsg.getTmpid()).isEmpty());
    }

    @Test
    public void shareWithVoiceAndTextIsPosted() throws Exception {
        tempFile("vc_1.wav", 3000);
        TripShare tw = new TripShare();
        tw.setCon("楼下快递柜今天维修，取件请到东门岗亭。");
        // The voice file is given by name only, and the upload succeeds from the temp folder where
        // tempFile put it.
        tw.setVc("vc_1.wav");
        tw.setSec(6);
        GMsg gmsg = GetMsgUtils.createTw(tw, null, gp);
        MsgDao.saveTempGmsg(app().db, gmsg);
        run(ShareCommitService.class, intent(ShareCommitService.class).putExtra("tmpid", gmsg.getTmpid()));

        assertNotNull(StubServer.store().get("ossObjects", "vc_1.wav"));
        Map<String, Object> m = posted(gmsg.getTmpid());
        // A share with text and voice is posted as type 10.
        assertEquals("10", m.get("tp"));
        assertTrue(((String) m.get("msg")).contains("楼下快递柜"));
    }

    @Test
    public void aShareWhoseVideoUploadLosesTheNetworkIsMarkedFailed() throws Exception {
        File video = tempFile("clip_3.mp4", 5000);
        // An empty row under ossLost for this name makes the server drop the upload of clip_3.mp4,
        // as a lost network would.
        StubServer.store().put("ossLost", "clip_3.mp4", new java.util.HashMap<String, Object>());
        TripShare tw = new TripShare();
        tw.setCon("车库入口的积水已经清理。");
        tw.setVideo(video.getAbsolutePath());
        GMsg gmsg = GetMsgUtils.createTw(tw, null, gp);
        MsgDao.saveTempGmsg(app().db, gmsg);
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL");
        run(ShareCommitService.class, intent(ShareCommitService.class).putExtra("tmpid", gmsg.getTmpid()));

        // The service reports the failure by broadcast, with the failed message in the msg extra.
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL"));
        assertEquals(gmsg.getTmpid(), ((GMsg) lastHeard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_MSG_SENT_FAIL")
                .getSerializableExtra("msg")).getTmpid());
        // Nothing reached chatMsgs, and the local copy is kept with isCommitting N.
        assertEquals(null, posted(gmsg.getTmpid()));
        assertEquals("N", MsgDao.getUnCommitMsgsWithTempId(app().db, "10", gmsg.getTmpid()).get(0).getIsCommitting());
    }

    /** Shares a news item with one picture from dir, as the signed-in user; answers the picture's object at the server. */
    private static byte[] sharedNewsPicture(String dir, byte fill, String title) throws Exception {
        // The picture lives under dir in the cache folder, so two calls with different dirs give
        // two files both named IMG_0001.jpg. The fill byte makes each file's 600 bytes distinct.
        File f = new File(app().getCacheDir(), dir + "/IMG_0001.jpg");
        f.getParentFile().mkdirs();
        byte[] bytes = new byte[600];
        java.util.Arrays.fill(bytes, fill);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        NewsMsg news = NewsMsg.fromJson("{\"gno\":\"G200001\",\"title\":\"" + title + "\",\"paths\":[\""
                + f.getAbsolutePath() + "\"]}");
        // The news JSON names the group, the title and the picture path, and the service uploads
        // the picture and posts a type 90 message.
        run(ShareNewsCommitService.class, intent(ShareNewsCommitService.class).putExtra("news", news));
        return bytes;
    }

    /**
     * Finds the type 90 post whose body contains the title and reads its pic object name from the
     * JSON. Returns that object's stored bytes, or null if no such post exists.
     */
    private static byte[] pictureOfPostedNews(String title) throws Exception {
        for (Map<String, Object> m : StubServer.store().rows("chatMsgs")) {
            if ("90".equals(m.get("tp")) && ((String) m.get("msg")).contains(title)) {
                String pic = new org.json.JSONObject((String) m.get("msg")).getString("pic");
                return (byte[]) StubServer.store().get("ossObjects", pic).get("_bytes");
            }
        }
        return null;
    }

    @Test
    public void twoUsersSharingPicturesOfTheSameNameKeepEachTheirOwn() throws Exception {
        byte[] mine = sharedNewsPicture("a", (byte) 1, "东门菜市场周末特价");
        // The second share is made after signing in as another user. Both pictures must keep their
        // own bytes, so the second upload may not overwrite the first one's object.
        signInWithProfile("13900139000");
        byte[] theirs = sharedNewsPicture("b", (byte) 2, "2栋楼顶花园开放");
        assertTrue(java.util.Arrays.equals(mine, pictureOfPostedNews("东门菜市场周末特价")));
        assertTrue(java.util.Arrays.equals(theirs, pictureOfPostedNews("2栋楼顶花园开放")));
    }

    @Test
    public void postWithOnlyAVideoIsPosted() throws Exception {
        File video = tempFile("clip_2.mp4", 5000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        TripShare tw = new TripShare();
        tw.setCon("东门今晚八点有烟花表演。");
        tw.setVideo(video.getAbsolutePath());
        GMsg gmsg = GetMsgUtils.createTw(tw, null, gp);
        // TwCommitService takes the message itself in uploadGMsg, with fromWhere C, so the message
        // is not saved locally first.
        run(TwCommitService.class, intent(TwCommitService.class).putExtra("uploadGMsg", gmsg).putExtra("fromWhere", "C"));

        assertNotNull(StubServer.store().get("ossObjects", "clip_2.mp4"));
        Map<String, Object> m = posted(gmsg.getTmpid());
        assertNotNull(m);
        // The 8000 ms duration appears as tm=8.0.
        assertTrue(((String) m.get("msg")).contains("clip_2.mp4?tm=8.0"));
    }
}

/*
 * Covers file downloads from the test server's object store. The group video service hears a
 * video-download broadcast carrying a message and answers with a finish broadcast holding the file
 * path. A resumable download is paused and started again. Each test puts the bytes into the
 * server's ossObjects table, clears or seeds the local file, registers a listener for the
 * broadcasts, then triggers the download and compares the saved file byte for byte. Completion of
 * a video is also recorded in the config table under DOWN_VIDEO_PROGRESS plus the message id.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;

import com.dalvadex.lib_breakpointdownload.BreakpointDownload;
import com.dalvadex.lib_breakpointdownload.FileCont;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** A chat video is downloaded from the OSS store when the video view asks for it. */
public class GroupDownVideoServiceTest extends ServiceTestBase {

    @Test
    public void videoOfAMessageIsDownloaded() throws Exception {
        signInResident();
        // SecurityContextService runs first, the same step the send tests use to get app().oss
        // set.
        run(SecurityContextService.class, intent(SecurityContextService.class));
        byte[] video = new byte[6000];
        for (int i = 0; i < video.length; i++) {
            // A varying byte pattern, wrapping at 256, makes a misplaced or missing chunk fail the
            // byte-for-byte comparison, which an all-zero file would pass.
            video[i] = (byte) (i * 7);
        }
        StubServer.store().put("ossObjects", "dl_1.mp4", Store.row("_bytes", video, "etag", "\"E1\"",
                "lts", System.currentTimeMillis()));
        // Removing any earlier copy from the temp folder means the test proves a full download
        // rather than finding a leftover file.
        new File(cn.lanbebex.ldentrancetalkback.utils.FileUitl.getTempFilePath(), "dl_1.mp4").delete();
        // The listener is registered before the service is created and the request sent, so the
        // finish broadcast cannot arrive before it exists.
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH");
        Robolectric.buildService(GroupDownVideoService.class).create();

        GMsg msg = new GMsg();
        msg.setGmid("M700001");
        msg.setGno("G200001");
        msg.setTp("230");
        // Type 230 is the video message type built by GetMsgUtils.createSmallVideo. Its JSON
        // carries the video URL and a picture name, and the file is saved under the URL's last
        // part.
        msg.setMsg("{\"video\":\"http://localhost:18081/dl_1.mp4\",\"pic\":\"dl_1.jpg\"}");
        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN").putExtra("msg", msg));
        waitFor("the download", () -> heard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH"));

        // The finish broadcast carries the saved file's path in filePath.
        String path = lastHeard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH").getStringExtra("filePath");
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        // The value Y under DOWN_VIDEO_PROGRESS plus the gmid marks this message's video as fully
        // downloaded.
        assertEquals("Y", SyConfigDao.getData(app().db, "DOWN_VIDEO_PROGRESS" + "M700001"));
    }

    @Test
    public void aNewVideoAndAHalfDownloadedOneRequestedTogetherAreBothWhole() throws Exception {
        signInResident();
        run(SecurityContextService.class, intent(SecurityContextService.class));
        byte[] first = new byte[6000];
        byte[] second = new byte[6000];
        for (int i = 0; i < first.length; i++) {
            first[i] = (byte) (i * 7);
            second[i] = (byte) (i * 3);
        }
        StubServer.store().put("ossObjects", "dl_2.mp4", Store.row("_bytes", first, "etag", "\"E2\"",
                "lts", System.currentTimeMillis()));
        StubServer.store().put("ossObjects", "dl_3.mp4", Store.row("_bytes", second, "etag", "\"E3\"",
                "lts", System.currentTimeMillis()));
        File dir = new File(cn.lanbebex.ldentrancetalkback.utils.FileUitl.getTempFilePath());
        dir.mkdirs();
        new File(dir, "dl_2.mp4").delete();
        // the second video was half downloaded before
        Files.write(new File(dir, "dl_3.mp4").toPath(), java.util.Arrays.copyOf(second, 3000));
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_FINISH");
        Robolectric.buildService(GroupDownVideoService.class).create();

        for (String n : new String[] {"2", "3"}) {
            GMsg msg = new GMsg();
            msg.setGmid("M70000" + n);
            msg.setGno("G200001");
            msg.setTp("230");
            msg.setMsg("{\"video\":\"http://localhost:18081/dl_" + n + ".mp4\",\"pic\":\"dl_" + n + ".jpg\"}");
            // sendBroadcastSync delivers each request before the loop goes on, so both downloads
            // are asked for back to back while the first may still be running.
            LocalBroadcastManager.getInstance(app()).sendBroadcastSync(
                    new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN").putExtra("msg", msg));
        }
        // Completion is judged per message through the config table rather than through the finish
        // broadcast.
        waitFor("both downloads", () -> "Y".equals(SyConfigDao.getData(app().db, "DOWN_VIDEO_PROGRESS" + "M700002"))
                && "Y".equals(SyConfigDao.getData(app().db, "DOWN_VIDEO_PROGRESS" + "M700003")));

        // Both files must equal the server bytes in full: the new one fetched from scratch, and
        // the half one with its rest appended.
        assertArrayEquals(first, Files.readAllBytes(new File(dir, "dl_2.mp4").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(dir, "dl_3.mp4").toPath()));
    }

    @Test
    public void aPausedFileDownloadGoesOnFromWhereItStopped() throws Exception {
        signInResident();
        // The file is 200000 bytes, labelled 195KB when the download is made (200000 / 1024 is
        // about 195.3).
        byte[] doc = new byte[200000];
        for (int i = 0; i < doc.length; i++) {
            doc[i] = (byte) (i * 5);
        }
        StubServer.store().put("ossObjects", "bp_1.doc", Store.row("_bytes", doc, "etag", "\"E4\"",
                "lts", System.currentTimeMillis()));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        new File(dir, "M700004.doc").delete();
        listen(FileCont.ACTION_DOWN_STOP, FileCont.ACTION_DOWN_FINISH);
        // BreakpointDownload is used directly with the app's database, the id M700004, the URL,
        // the file name saved in the public Downloads folder, and the size label.
        BreakpointDownload down = new BreakpointDownload(app(), app().db, "M700004",
                "http://127.0.0.1:18080/bp_1.doc", "M700004.doc", "195KB");
        down.start();
        // pause() follows start() at once, and the test waits for the stop broadcast before going
        // on.
        down.pause();
        waitFor("the pause", () -> heard(FileCont.ACTION_DOWN_STOP));

        // The restart comes after a short gap, not straight after the stop broadcast.
        Thread.sleep(300); // the user taps 继续 a moment later
        down.start();
        waitFor("the download", () -> heard(FileCont.ACTION_DOWN_FINISH));
        assertArrayEquals(doc, Files.readAllBytes(new File(dir, "M700004.doc").toPath()));
        // The log must show a Range request of the form bytes=N- for bp_1.doc, which proves the
        // second start asked for the rest from an offset. The log lines serve as the failure
        // message.
        assertTrue(StubServer.logLines().toString(), StubServer.logContains("range /bp_1.doc bytes=\\d+-"));
    }
}

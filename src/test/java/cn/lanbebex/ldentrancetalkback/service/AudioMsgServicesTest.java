/*
 * Plays a voice message through AudioMsgPlayerService, driven by local broadcasts. Before each
 * test, external storage is mounted and the audio and storage permissions are granted. The test
 * writes a file where the chat keeps temporary files and registers it with the shadow media player
 * as 3000 ms long. The service must answer ACTION_GROUP_AUDIO_PLAY by announcing a start, and once
 * playback ends, a finish.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** Voice messages: playing driven by the chat's play broadcasts. */
public class AudioMsgServicesTest extends ServiceTestBase {

    @Before
    public void storageAndPermissions() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory reports 100000 blocks, with 50000 of them free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void send(String action, String... extras) {
        Intent i = new Intent(action);
        // Extras come as key and value pairs; the k + 1 < length test drops an odd trailing key.
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        LocalBroadcastManager.getInstance(app()).sendBroadcast(i);
        // idle runs the main looper so that receivers registered with LocalBroadcastManager have
        // handled the intent before send returns.
        idle();
    }

    @Test
    public void voiceMessagePlaysToTheEnd() throws Exception {
        File dir = new File(FileUitl.getTempFilePath());
        dir.mkdirs();
        File voice = new File(dir, "voice_1.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // The 1600 bytes are only content; the length the player reports comes from the
            // MediaInfo registered below.
            out.write(new byte[1600]);
        }
        // MediaInfo(3000, 0) gives a duration of 3000 ms and a 0 ms preparation delay, keyed by
        // the file's absolute path, which must match the path the service plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        Robolectric.buildService(AudioMsgPlayerService.class).create();

        send("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY", "gmid", "M500009", "amrUri", "voice_1.amr");
        assertEquals("M500009", lastHeard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START").getStringExtra("gmid"));

        // Advancing the main looper by 4 s passes the 3000 ms end, so completion fires and the
        // finish broadcast goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent end = lastHeard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
        assertEquals("M500009", end.getStringExtra("gmid"));
        // For playback that ran to its end, beStop must be N.
        assertEquals("N", end.getStringExtra("beStop"));
    }
}

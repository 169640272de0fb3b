/*
 * Tests recording and playing a voice note in the post editor (CreateTwAct) against the running
 * recorder and player services. Each test first calls recorderReady, which signs in, grants
 * permissions, mounts the SD card and creates the recorder service, and only then calls editor,
 * which opens the screen. press drives one hold of the record button: a click on the record row
 * opens a dialog, whose button takes a touch down, a wait, and a touch up. Each test then checks
 * what the screen, the temp folder or the player shows, and destroys the services it created by
 * hand.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.ChatFuncTestBase;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgPlayerService;
import cn.lanbebex.ldentrancetalkback.service.AudioMsgRecorderService;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A voice note on a post: held down to record (the microphone stand-in gives a tone at real-time
 * pace), written as a WAV file, then played back.
 */
public class RecordVoiceTest extends ChatFuncTestBase {

    /**
     * Saves the group in the local database before the editor starts, so the group passed in the
     * intent also exists locally.
     */
    private CreateTwAct editor() throws Exception {
        SyLR gp = makeGroup("L400021", "阳光花园花友群", me);
        GpDao.saveSyGp(app().db, gp);
        Intent i = new Intent(app(), CreateTwAct.class).putExtra("gp", gp)
                .putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG")
                .putStringArrayListExtra("urls", new ArrayList<String>());
        // setup() runs the activity through create, start and resume, so its views and listeners
        // are ready when the method returns.
        return Robolectric.buildActivity(CreateTwAct.class, i).setup().get();
    }

    /** A signed-in resident who lets the app record and store, and the recorder service running. */
    private AudioMsgRecorderService recorderReady() throws Exception {
        // The app state is prepared in this order: signed in, permissions granted, storage
        // mounted, and only then the service created.
        signInWithProfile();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdCard();
        return Robolectric.buildService(AudioMsgRecorderService.class).create().get();
    }

    /** A mounted SD card with room to spare (the recorder checks for 10 MB). */
    private static void sdCard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The free and available block counts are set equal and well above the recorder's minimum,
        // so its space check passes.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /**
     * Builds a touch with down and event time 0 at point (1, 1) and sends it through the view's
     * normal dispatch, so the button's touch listener sees it as a real press.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private static void press(final CreateTwAct act, long seconds) throws Exception {
        act.findViewById(R.id.ll_record_audio).performClick();
        // The record button lives in the dialog the click just opened, so it is looked up there
        // and not in the activity.
        View button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_recorder_id);
        touch(button, MotionEvent.ACTION_DOWN);
        // Idling after the touch down lets the recording start before any time is spent.
        idle();
        // the microphone runs in real time: 1.5 s of sound reach the file
        Thread.sleep(1500);
        // Advances the app's main-looper clock by the hold time without waiting for it in real
        // time; for example, press(act, 6) makes the shown length at least 6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(button, MotionEvent.ACTION_UP);
        // The 200 ms after the release gives the main looper time to run the callbacks that end
        // the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns the regular file with the latest modification time in the temp folder, or null when
     * it holds no regular file. Because the comparison is >=, a later file in the listing wins a
     * tie.
     */
    private static File newestTempFile() {
        File newest = null;
        for (File f : new File(FileUitl.getTempFilePath()).listFiles()) {
            if (f.isFile() && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    @Test
    public void aVoiceNoteIsRecordedAndPlayed() throws Exception {
        AudioMsgRecorderService recorder = recorderReady();
        AudioMsgPlayerService player = Robolectric.buildService(AudioMsgPlayerService.class).create().get();
        final CreateTwAct act = editor();

        // Uses a six-second hold, which is above the five-second minimum that the next test falls
        // short of.
        press(act, 6);
        waitFor("the voice note shown", () -> act.findViewById(R.id.ll_audio_dis_id).getVisibility() == View.VISIBLE);
        // at least the 6 s held on the app's clock, which may also move on while the test waits in
        // real time (the suite has shown 7'')
        String shown = ((TextView) act.findViewById(R.id.tv_audio_time_id)).getText().toString();
        // The pattern takes one digit from 6 to 9 or two digits from 10 to 59, then two
        // apostrophes: "7''" passes, while "5''" and "60''" fail.
        assertTrue(shown, shown.matches("([6-9]|[1-5]\\d)''"));

        // the WAV file: a RIFF header giving the recording's size, then the recording
        final File[] wav = new File[1];
        // The file counts as written only once it is longer than the 44-byte WAV header, so at
        // least some sound follows the header.
        waitFor("the finished WAV file", () -> (wav[0] = newestTempFile()) != null && wav[0].length() > 44 && wavWritten(wav[0]));
        byte[] head = java.nio.file.Files.readAllBytes(wav[0].toPath());
        // Bytes 0 to 3 hold the RIFF tag and bytes 8 to 11 the WAVE tag; bytes 4 to 7 between them
        // hold the size.
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));

        // playing it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav[0].getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        act.findViewById(R.id.ll_audio_dis_id).performClick();
        idle();
        // Reads the player service's private field by reflection to reach the MediaPlayer it made
        // for the click.
        Field f = AudioMsgPlayerService.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) f.get(player);
        assertNotNull(mp);
        assertTrue(mp.isPlaying());
        // Checks the player is set to the recorded file and not to some other temp file.
        assertEquals(DataSource.toDataSource(wav[0].getAbsolutePath()), shadowOf(mp).getDataSource());
        recorder.onDestroy();
        player.onDestroy();
    }

    @Test
    public void aVoiceNoteShorterThanFiveSecondsIsNotKept() throws Exception {
        AudioMsgRecorderService recorder = recorderReady();
        final CreateTwAct act = editor();
        // A two-second hold is below the minimum, so the recording is dropped with a message and
        // the voice note row stays hidden.
        press(act, 2);
        waitFor("the message", () -> shownMessages().contains(act.getString(R.string.lb_short_time)));
        assertTrue(act.findViewById(R.id.ll_audio_dis_id).getVisibility() != View.VISIBLE);
        recorder.onDestroy();
    }

    @Test
    public void aVoiceNoteStillHeldAtTheMinuteStopsThere() throws Exception {
        AudioMsgRecorderService recorder = recorderReady();
        final CreateTwAct act = editor();
        // Unlike press, the button is never released; the clock moves 61 seconds past the touch
        // down, and the recorder has to stop by itself.
        act.findViewById(R.id.ll_record_audio).performClick();
        View button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_recorder_id);
        touch(button, MotionEvent.ACTION_DOWN);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // Shows that the length is capped at 60 even though 61 seconds passed.
        assertEquals("60''", ((TextView) act.findViewById(R.id.tv_audio_time_id)).getText().toString());
        recorder.onDestroy();
    }
}

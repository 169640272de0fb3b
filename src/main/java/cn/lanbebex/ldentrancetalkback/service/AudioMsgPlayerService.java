/*
 * Plays voice-message audio for two UI areas, group chat and shares, on commands received as local
 * broadcasts. It reports start and finish back by local broadcast, carrying the message id "gmid".
 * The receiver sets notifyUI before calling play or didPause, and that value picks whether SHARE
 * or GROUP UI actions are sent. play toggles, resumes or starts a clip. For a remote URL it
 * streams directly while MyThread caches the file in the temp directory, and a later play of that
 * URL uses the cached file once it exists. A proximity listener switches the audio mode while the
 * service lives.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.act.publicfunc.albums.MyAlbumAct;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AudioMsgPlayerService extends Service implements SensorEventListener {
    private static final String TAG = "AudioMsgPlayerService";
    private MediaPlayer mediaPlayer;
    private String localUri;
    /**
     * Id of the message currently loaded. play compares it with the incoming gmid to choose
     * toggle, resume or switch, and notifyUIFinish sends nothing while it is null.
     */
    private String currentId;
    private Context mContext;
    private MyReceiver myReceiver;

    private SensorManager _sensorManager = null;
    private Sensor mProximiny = null;
    private float f_proximiny;
    private AudioManager audioManager = null;
    /**
     * 0 routes UI broadcasts to the GROUP actions and 1 to the SHARE actions; the receiver sets it
     * on each command.
     */
    private int notifyUI = 0;
    private boolean startWhenPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY");
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
            intentFilter.addAction("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PAUSE");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, intentFilter);
        }
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        _sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // The proximity listener stays registered for the whole life of the service, until
        // onDestroy unregisters it.
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MSG", "AudioMsgPlayerService#onStartCommand");
        // The start intent is not read, because commands arrive only through the broadcasts
        // registered in onCreate. This return value asks the system to restart the service if it
        // is killed.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /*********释放资源*********/
        if (mediaPlayer != null) {
            // didPause runs before release so the UI still gets a finish broadcast with beStop "Y"
            // for the loaded clip.
            this.didPause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }

        if (_sensorManager != null) {
            _sensorManager.unregisterListener(this);
        }
        audioManager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MSG", "AudioMsgPlayerService#onBind");
        return null;
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each command sets notifyUI first. A share play arriving while a group clip is
                // loaded therefore sends the old clip's finish broadcast on the SHARE action.
                if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PLAY".equals(intent.getAction())) {
                    notifyUI = 0;
                    AudioMsgPlayerService.this.play(intent);
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE".equals(intent.getAction())) {
                    notifyUI = 0;
                    AudioMsgPlayerService.this.didPause();
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY".equals(intent.getAction())) {
                    notifyUI = 1;
                    AudioMsgPlayerService.this.play(intent);
                } else if ("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PAUSE".equals(intent.getAction())) {
                    notifyUI = 1;
                    AudioMsgPlayerService.this.didPause();
                }
            } catch (Exception e) {
                Log.i(TAG, "", e);
            }
        }
    }

    private void play(Intent intent) {
        Log.i(TAG, "play");
        // Without read permission, play returns silently and sends no UI broadcast.
        if (!MyAlbumAct.checkReadPermissions(mContext)) {
            return;
        }

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            String gmid = intent.getStringExtra("gmid");
            String amrUri = intent.getStringExtra("amrUri");

            // The same message arriving while it plays acts as a pause, and the UI is told it
            // stopped (beStop "Y").
            if (gmid != null && currentId != null && currentId.equals(gmid) && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                notifyUIFinish(true);
                return;
            }

            // The same message paused partway (position above 0) resumes from that position
            // instead of reloading the source.
            if (gmid != null && currentId != null && currentId.equals(gmid) && !mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 0) {
                Intent intent2;
                if (1 == notifyUI) {
                    intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
                } else {
                    intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
                }
                intent2.putExtra("gmid", currentId);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                mediaPlayer.start();
                return;
            }

            // A different message replaces the current one. The finish broadcast here still
            // carries the old currentId, because that field is overwritten only afterwards.
            if (gmid != null && currentId != null && !currentId.equals(gmid)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                notifyUIFinish(true);
            }

            currentId = gmid;
            localUri = amrUri;
            // An empty or missing amrUri sends a finish broadcast for the new id and plays
            // nothing.
            if (localUri == null || localUri.length() == 0) {
                notifyUIFinish(true);
                return;
            }

            File tempDir = new File(FileUitl.getTempFilePath());
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            if (localUri.startsWith("http")) {
                int firstPos = localUri.lastIndexOf("/");
                if (firstPos < 0) {
                    Log.i(TAG, "key not found1");
                    notifyUIFinish(true);
                    return;
                }
                String key = localUri.substring(firstPos + 1);
                if (key == null || key.length() == 0) {
                    Log.i(TAG, "key not found2");
                    notifyUIFinish(true);
                    return;
                }
                File finalFile = new File(tempDir, key);
                if (!finalFile.exists()) {
                    // When the file is not cached, the download runs in the background while
                    // localUri stays the remote URL, so this play streams from the network.
                    new Thread(new MyThread()).start();
                } else {
                    localUri = finalFile.getAbsolutePath();
                }
            } else {
                // A bare file name with no slash, such as "x.amr", is resolved inside the temp
                // directory; a path containing a slash is used as given.
                int firstPos = localUri.lastIndexOf("/");
                if (firstPos < 0) {
                    File finalFile = new File(tempDir, localUri);
                    localUri = finalFile.getAbsolutePath();
                }
            }

            Intent intent2;
            if (1 == notifyUI) {
                intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_START");
            } else {
                intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_START");
            }
            intent2.putExtra("gmid", currentId);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
            // reset returns the player to the idle state, so setDataSource is valid even after an
            // earlier clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(localUri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioMsgPlayerService.this.didFinish();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AudioMsgPlayerService.this.didFinish();
                    // Returning false makes MediaPlayer also call the completion listener. That
                    // second didFinish finds currentId already null and sends no broadcast.
                    return false;
                }
            });
            // prepareAsync returns at once; playback starts once the source is prepared, unless
            // a pause came in meanwhile.
            startWhenPrepared = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (startWhenPrepared) {
                        mp.start(); // 开始播放
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.i(TAG, "", e);
            // Any failure while loading is reported as a natural finish (beStop "N") and clears
            // the current id.
            didFinish();
        }
    }

    /**
     * Keeps currentId and the playback position, so a later play with the same gmid can resume.
     * The finish broadcast goes out even when nothing was playing.
     */
    private void didPause() {
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            notifyUIFinish(true);
        }
    }

    /**
     * Runs on completion, error or load failure. It clears currentId and localUri so the next play
     * starts fresh, and sends beStop "N" to mark an end rather than a stop.
     */
    private void didFinish() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.reset();
            }
            notifyUIFinish(false);
            currentId = null;
            localUri = null;
        }

    }

    /**
     * The beStop extra is the string "Y" or "N", not a boolean, and nothing is sent when no
     * message is loaded.
     */
    private void notifyUIFinish(boolean beStop) {
        if (currentId != null) {
            Intent intent;
            if (1 == notifyUI) {
                intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_UI_FINISH");
            } else {
                intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_UI_FINISH");
            }
            intent.putExtra("gmid", currentId);
            if (beStop) {
                intent.putExtra("beStop", "Y");
            } else {
                intent.putExtra("beStop", "N");
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null && event.values != null && event.values.length > 0) {
            f_proximiny = event.values[0];
            Log.v("tag", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
            if (audioManager != null) {
                // Only a reading exactly equal to the sensor's maximum range keeps normal mode.
                // Any other value, such as 0 on a sensor with range 5, selects in-call mode.
                if (f_proximiny == mProximiny.getMaximumRange()) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        }
    }

    /**
     * Downloads the remote clip into the temp directory under the same key play derives. It reads
     * the shared localUri field when it runs, not a copy taken when it was started.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            File partFile = null;
            try {
                if (localUri == null) {
                    return;
                }
                File tempDir = new File(FileUitl.getTempFilePath());
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                int firstPos = localUri.lastIndexOf("/");
                if (firstPos < 0) {
                    Log.i(TAG, "key not found1");
                    return;
                }
                String key = localUri.substring(firstPos + 1);
                if (key == null || key.length() == 0) {
                    Log.i(TAG, "key not found2");
                    return;
                }
                File finalFile = new File(tempDir, key);
                if (!finalFile.exists()) {
                    //下载
                    URL url = new URL(localUri);
                    URLConnection conn = url.openConnection();
                    InputStream is = conn.getInputStream();
                    // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // partFile points at the file only while it is being written. An exception
                    // mid-copy then deletes the partial file, so it cannot pass play's exists()
                    // check as a finished cache entry.
                    partFile = finalFile;
                    OutputStream fos = new FileOutputStream(finalFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    partFile = null;
                    is.close();
                }
            } catch (Exception e) {
                if (partFile != null) {
                    partFile.delete();
                }
            }
        }

    }
}

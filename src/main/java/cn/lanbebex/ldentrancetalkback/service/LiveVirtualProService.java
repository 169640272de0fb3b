/*
 * Same alarm scheduling as the LR service, but the repeating broadcast carries the anchor action.
 * Extras sta_time and spa_time give the first delay and the period in seconds.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class LiveVirtualProService extends Service {

    private static final String TAG = "LiveVirtualProService";
    /**
     * Reassigned in onCreate; used for AlarmManager lookup and PendingIntent creation.
     */
    private Context mContext = this;

    public LiveVirtualProService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Restarted by the system without an intent; the scheduled alarm is still in place.
            return 0;
        }
        // Defaults apply when the extra is missing: 60 s before the first broadcast, then 300 s
        // between broadcasts.
        int staTime = intent.getIntExtra("sta_time", 60);
        int spaTime = intent.getIntExtra("spa_time", 300);

        didStartGag(staTime, spaTime);
        return 0;
    }

    private void didStartGag(int staTime,int spaTime){
        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ANCHOR_SERVICE");
        // A fixed request code and FLAG_UPDATE_CURRENT mean a new start replaces the previous
        // anchor alarm rather than stacking a second one.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerTime = SystemClock.elapsedRealtime() + staTime * 1000;
        // ELAPSED_REALTIME does not wake the device; an alarm that falls due during sleep is
        // delivered once the device wakes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME , triggerTime , spaTime * 1000, sender);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

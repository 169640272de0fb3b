/*
 * Keeps a dynamically registered receiver for boot, unlock, ringer-mode and app-wakeup broadcasts,
 * and schedules a repeating alarm that starts GroupMsgReceiveService with a boot action. Every
 * start passes through onStartCommand, which also triggers onStart for the one-time receiver
 * registration, and reschedules the alarm. On destroy it unregisters the receiver and starts
 * itself again.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.receiver.GroupMsgLocalReceiver;

/**
 * 启动服务，约定wakeup的时间
 */
public class GroupMsgBootService extends Service {
	private static final String TAG = "boot";

	Context mContext;
	/**
	 * Stays null until the first start, so it also marks whether registration has happened.
	 */
	private GroupMsgLocalReceiver localReceiver;

	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start comes through here, so the receiver is registered only on the first one.
		if (localReceiver != null) {
			return;
		}
		IntentFilter localIntentFilter = new IntentFilter(
				"android.intent.action.BOOT_COMPLETED");
		localIntentFilter.addAction("android.intent.action.USER_PRESENT");
		localIntentFilter.addAction("android.media.RINGER_MODE_CHANGED");
		localIntentFilter.addAction("cn.lanbebex.ldentrancetalkback.APP_WAKEUP");
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		localReceiver = new GroupMsgLocalReceiver();
		registerReceiver(localReceiver, localIntentFilter);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "GroupMsgBootService#onStartCommand");
		// The base implementation calls onStart, which is where the receiver gets registered.
		super.onStartCommand(intent, flags, startId);

		didReceiveMessage();

		return START_STICKY_COMPATIBILITY;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	private void didReceiveMessage() {
		AlarmManager alarm = (AlarmManager) mContext
				.getSystemService(Service.ALARM_SERVICE);
		Intent targetIntent = new Intent(mContext,
				GroupMsgReceiveService.class);
		targetIntent.setAction("cn.lanbebex.ldentrancetalkback.msg.boot");
		// The same request code and intent give back the same PendingIntent, so each call to
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent pend = PendingIntent.getService(mContext, 0, targetIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The alarm first fires 120000 ms (2 min) from now and then every 180000 ms (3 min).
		// ELAPSED_REALTIME does not wake a sleeping device.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, 120000L + SystemClock.elapsedRealtime(), 180000L, pend);
	}
	
	@Override
	public void onDestroy() {
		if (localReceiver != null) {
			unregisterReceiver(localReceiver);
		}
		// Starting itself again from onDestroy brings the service back after it is stopped.
		Intent intent = new Intent();
		intent.setClass(this, GroupMsgBootService.class);
		startService(intent);
		super.onDestroy();
	}
}

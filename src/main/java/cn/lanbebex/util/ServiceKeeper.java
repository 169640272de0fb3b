/*
 * Lazily created singleton holding the application context and the current alarm PendingIntent;
 * start schedules a repeating broadcast and stop cancels it.
 */
package cn.lanbebex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.receiver.BackstageStarReceiver;

/**
 * 守护后台通话服务：每 60 秒发一次广播给 BackstageStarReceiver，由它重新启动 AnychatService。
 */
public class ServiceKeeper {
	private static ServiceKeeper serviceKeeper = null;
	private Context context;
	private PendingIntent keepIntent = null;

	private ServiceKeeper(Context context) {
		// Keeps the application context so the singleton does not hold an Activity; only the first
		// caller's context is ever used.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static ServiceKeeper getInstance(Context context) {
		if (serviceKeeper == null) {
			serviceKeeper = new ServiceKeeper(context);
		}
		return serviceKeeper;
	}

	public void start() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, BackstageStarReceiver.class);
		// Uses the same request code and target on every call, so calling start again replaces the
		// alarm instead of adding a second one.
		keepIntent = PendingIntent.getBroadcast(context, 904, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// An inexact repeating alarm lets the system batch wakeups, so the 60-second spacing is
		// approximate.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, 60000L,
				keepIntent);
	}

	public void stop() {
		if (keepIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(keepIntent);
			keepIntent = null;
		}
	}
}

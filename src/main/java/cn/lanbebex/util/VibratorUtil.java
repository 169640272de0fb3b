/*
 * Keeps the last Vibrator obtained so cancel can stop a pattern started earlier; calling cancel
 * before any vibrate does nothing.
 */
package cn.lanbebex.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 来电振动
 */
public class VibratorUtil {
	private static Vibrator vibrator = null;

	/**
	 * pattern 为停/振交替的毫秒数，repeat 为 true 时一直重复直到 cancel
	 */
	public static void vibrate(Context context, long[] pattern, boolean repeat) {
		vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Repeat index 1 loops from the second element, so the initial delay plays once; {0,
			// 800, 400} then alternates 800 ms on and 400 ms off until cancelled.
			vibrator.vibrate(pattern, repeat ? 1 : -1);
		}
	}

	public static void cancel() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}

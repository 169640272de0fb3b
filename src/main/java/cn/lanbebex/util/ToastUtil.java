/*
 * Static helpers that send every toast through makeToast, which applies the enabled switch and
 * moves the work to the main thread when needed.
 */
package cn.lanbebex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息。setEnabled(false) 后不再显示（主界面暂停时关闭）。
 * 可在任意线程调用，提示总在主线程显示。
 */
public class ToastUtil {
	/**
	 * Checked when a toast is requested; a toast already posted from another thread still appears
	 * after disabling.
	 */
	private static boolean enabled = true;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	private static void makeToast(final Context context, final String msg, final int duration) {
		if (!enabled || context == null) {
			return;
		}
		// Uses the application context so a pending toast does not keep the caller's Activity
		// alive.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// On the main thread the toast shows directly; from any other thread it is posted to the
		// main looper, because Toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, msg, duration).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, msg, duration).show();
				}
			});
		}
	}

	/**
	 * show and showToast give short toasts; showMessage and showNotice give long ones.
	 */
	public static void show(Context context, String msg) {
		makeToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg) {
		makeToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, String msg) {
		makeToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showNotice(Context context, String msg) {
		makeToast(context, msg, Toast.LENGTH_LONG);
	}
}

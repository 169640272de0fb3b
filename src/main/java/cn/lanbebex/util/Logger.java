/*
 * Static gate in front of android.util.Log: verbose, debug and info lines need a level above 1,
 * while warnings and errors need a level above 0. debug, info, error and log are aliases of d, i,
 * e and i.
 */
package cn.lanbebex.util;

import android.util.Log;

/**
 * 日志输出。level 为 0 时关闭全部日志（也作为调试开关使用）。
 */
public class Logger {
	/** 0 关闭，1 只输出错误，2 输出全部 */
	public static int level = 2;

	/**
	 * String.valueOf turns a null message into the text null instead of passing null to Log.
	 */
	public static void v(String tag, String msg) {
		if (level > 1)
			Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (level > 1)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (level > 1)
			Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (level > 0)
			Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (level > 0)
			Log.e(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void log(String tag, String msg) {
		i(tag, msg);
	}
}

/*
 * Formats a server date, given as epoch milliseconds or a JSON object with a time field, as local
 * "yyyy-MM-dd HH:mm:ss" text.
 */
package cn.lanbebex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DateUtil {
	/**
	 * 解析服务器返回的 JSON 日期（形如 {"time":1412345678000,...} 的对象，或毫秒数），
	 * 返回 "yyyy-MM-dd HH:mm:ss"。无法解析时原样返回。
	 */
	public static String resolveJsonDate(String jsonDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String str = jsonDate.trim();
			long time;
			if (str.startsWith("{")) {
				time = new JSONObject(str).getLong("time");
			} else {
				time = Long.parseLong(str);
			}
			return format.format(new Date(time));
		} catch (Exception e) {
			// Any failure gives the input back unchanged, including null input, which makes trim
			// throw.
			return jsonDate;
		}
	}
}

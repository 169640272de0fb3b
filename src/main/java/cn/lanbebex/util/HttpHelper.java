/*
 * Blocking GET helpers for the intercom servlet. Callers append a method name and query parameters
 * to servletUrl, as DoorLoadThread does with joGetMachineList, and must run off the main thread.
 */
package cn.lanbebex.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.lanbebex.utils.StreamTool;

/**
 * 对门禁服务器（mcServlet）的 GET 请求
 */
public class HttpHelper {
	private static final String TAG = "HttpHelper";

	/** mcServlet 的地址，后接 method=... */
	public static String servletUrl() {
		return ServerConfig.baseUrl + "/intercom/servlet/mcServlet?method=";
	}

	/**
	 * GET 请求，返回 200 时的报文，否则抛出异常
	 */
	public static String get(String path) throws Exception {
		Logger.i(TAG, "请求：" + path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// Connecting and reading each time out after 5 s, and the timeout reaches the caller as an
		// exception.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setUseCaches(false);
		if (conn.getResponseCode() != 200) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream inStream = conn.getInputStream();
		// The body is always decoded as UTF-8, whatever charset the server declares.
		String result = new String(StreamTool.readInputStream(inStream), "UTF-8");
		Logger.i(TAG, "返回：" + result);
		return result;
	}

	/**
	 * GET 请求并解析为 JSON
	 */
	public static JSONObject getJson(String path) throws Exception {
		// A body that is not a JSON object makes the constructor throw, so it fails the same way a
		// network error does.
		return new JSONObject(get(path));
	}
}

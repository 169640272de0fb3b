/*
 * Static endpoints derived once from one URL resource: the full URL under three names, and its
 * bare host for the media and socket hosts.
 */
package cn.lanbebex.util;

import android.content.Context;
import android.net.Uri;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * 服务器地址设置。三个名字是同一个地址，取自字符串资源 http_service_url（本机服务），
 * 由 PassWordApplication 启动时调用 init 填入。
 */
public class ServerConfig {
	public static String BASE_URL = "";
	public static String baseUrl = "";
	public static String serverUrl = "";
	/** 音视频服务器主机，与 http_service_url 同一台机器 */
	public static String ANYCHAT_HOST = "";
	/** 门禁推送长连接的主机与端口 */
	public static String SOCKET_HOST = "";
	public static int SOCKET_PORT = 8907;

	public static void init(Context context) {
		String url = context.getString(R.string.http_service_url);
		BASE_URL = url;
		baseUrl = url;
		serverUrl = url;
		String host = Uri.parse(url).getHost();
		ANYCHAT_HOST = host;
		SOCKET_HOST = host;
	}
}

/*
 * Sends a room application to the server and reports through the given handler. what is 2 on
 * success and 3 on a refusal or any error. obj holds the server's msg, or a connection-failure
 * text when the request fails.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;

/**
 * 申请房间（applyRoom）：申请界面给出 type 和其后的参数（名、值交替）；结果经界面的 handler 送回，
 * 2 为成功，3 为失败（带服务器或连接失败的说明）。
 */
public class ApplyRoomTask implements Runnable {
	private Context context;
	private Handler handler;
	private String type;
	private String[] params;

	public ApplyRoomTask(Context context, Handler handler, String type, String... params) {
		this.context = context;
		this.handler = handler;
		this.type = type;
		this.params = params;
	}

	@Override
	public void run() {
		// The message is obtained before the request, so a reply is sent whatever fails.
		Message msg = handler.obtainMessage();
		try {
			String userId = BackstageProperty.Creat().getValueStrPreferences(context, "username");
			StringBuilder url = new StringBuilder(HttpHelper.servletUrl() + "applyRoom&type=" + type + "&userId="
					+ URLEncoder.encode(userId, "utf-8"));
			// Params are read as name, value pairs, and a trailing odd entry is ignored:
			// {"roomId","12","x"} adds only &roomId=12. Values are URL-encoded; the names and type
			// are not.
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "utf-8"));
			}
			JSONObject json = HttpHelper.getJson(url.toString());
			msg.what = json.getString("ret").equals("success") ? 2 : 3;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = context.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

/*
 * Requests a QR door code from the server for a user, a door name and an open time, off the UI
 * thread. On success it opens QCCodeActivity with the code. Otherwise it shows the server's
 * message, or a fixed failure text, as a toast on the UI thread.
 */
package cn.lanbebex.erweiopen;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.Logger;

/**
 * 向服务器申请二维码开门码（限定开门时间），成功后显示二维码
 */
public class DoorRequestRunnable implements Runnable {
	private ErWeiOpenDoorActivity activity;
	private String userId;
	private String blueToothName;
	private String openTime;

	public DoorRequestRunnable(ErWeiOpenDoorActivity activity, String userId, String blueToothName, String openTime) {
		this.activity = activity;
		this.userId = userId;
		this.blueToothName = blueToothName;
		this.openTime = openTime;
	}

	@Override
	public void run() {
		String message;
		try {
			// All three values are URL-encoded as UTF-8, so spaces and non-ASCII names survive in
			// the query string.
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "getQrOpenCode&userId="
					+ URLEncoder.encode(userId, "utf-8") + "&machineName=" + URLEncoder.encode(blueToothName, "utf-8")
					+ "&openTime=" + URLEncoder.encode(openTime, "utf-8"));
			if (json.getString("ret").equals("success")) {
				Intent intent = new Intent(activity, QCCodeActivity.class);
				intent.putExtra("code", json.getString("code"));
				activity.startActivity(intent);
				// Returns early, so a success shows no toast.
				return;
			}
			// optString gives an empty string when the server sends no msg.
			message = json.optString("msg");
		} catch (Exception e) {
			Logger.e(activity.TAG, e.toString());
			message = "获取开门二维码失败";
		}
		final String text = message;
		// The toast is posted to the UI thread because this code runs on a worker thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

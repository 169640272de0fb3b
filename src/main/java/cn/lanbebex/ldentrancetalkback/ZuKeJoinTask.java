package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;

/**
 * 租客申请入住户主所选房间（applyRoom，type=3）
 */
public class ZuKeJoinTask implements Runnable {
	private ToBeZuKeActivity activity;
	private String masterId;
	private String name;
	private String rooms;
	private String androidCode;

	public ZuKeJoinTask(ToBeZuKeActivity activity, String masterId, String name, String rooms, String androidCode) {
		this.activity = activity;
		this.masterId = masterId;
		this.name = name;
		this.rooms = rooms;
		this.androidCode = androidCode;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			String userId = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "applyRoom&type=3&userId="
					+ URLEncoder.encode(userId, "utf-8")
					+ "&masterId=" + URLEncoder.encode(masterId, "utf-8")
					+ "&name=" + URLEncoder.encode(name, "utf-8")
					+ "&rooms=" + URLEncoder.encode(rooms, "utf-8")
					+ "&androidCode=" + URLEncoder.encode(androidCode, "utf-8"));
			msg.what = json.getString("ret").equals("success") ? 2 : 3;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

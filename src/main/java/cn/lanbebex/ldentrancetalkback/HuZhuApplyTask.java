package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;

/**
 * 申请成为房间户主（applyRoom，type=1）
 */
public class HuZhuApplyTask implements Runnable {
	private ToBeHuZhuActivity activity;
	private String masterId;
	private String name;
	private String roomId;

	public HuZhuApplyTask(ToBeHuZhuActivity activity, String masterId, String name, String roomId) {
		this.activity = activity;
		this.masterId = masterId;
		this.name = name;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			String userId = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "applyRoom&type=1&userId="
					+ URLEncoder.encode(userId, "utf-8")
					+ "&masterId=" + URLEncoder.encode(masterId, "utf-8")
					+ "&name=" + URLEncoder.encode(name, "utf-8")
					+ "&roomId=" + URLEncoder.encode(roomId, "utf-8"));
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

package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;

/**
 * 租客按户主编号申请（applyRoom，type=3）
 */
public class ZuKeMemberTask implements Runnable {
	private ToBeZuKeActivity activity;
	private String masterId;

	public ZuKeMemberTask(ToBeZuKeActivity activity, String masterId) {
		this.activity = activity;
		this.masterId = masterId;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			String userId = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "applyRoom&type=3&userId="
					+ URLEncoder.encode(userId, "utf-8")
					+ "&masterId=" + URLEncoder.encode(masterId, "utf-8"));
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

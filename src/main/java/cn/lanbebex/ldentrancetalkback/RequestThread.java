/*
 * Sends a member action for the current room to the server. The outcome reaches
 * UserInformationActivity's handler as MSG_OK or MSG_FAIL with a text.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.UserSession;

/**
 * 成员操作请求（memberAction），requestParam 为 optype 等参数
 */
public class RequestThread extends Thread {
	private UserInformationActivity activity;
	private String requestParam;

	public RequestThread(UserInformationActivity activity, String requestParam) {
		this.activity = activity;
		this.requestParam = requestParam;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			String masterId = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
			// masterId and requestParam are appended as they are, so requestParam must already be
			// an encoded query fragment with its pairs joined by "&".
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "memberAction&masterId=" + masterId
					+ "&roomId=" + UserSession.getInstance().getCurrentRoom().getRoomId() + "&" + requestParam);
			msg.what = json.getString("ret").equals("success") ? HandlerCallback.MSG_OK : HandlerCallback.MSG_FAIL;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one from having no current room, becomes MSG_FAIL with the
			// connection failure text.
			msg.what = HandlerCallback.MSG_FAIL;
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

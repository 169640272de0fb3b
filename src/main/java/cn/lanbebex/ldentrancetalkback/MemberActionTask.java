/*
 * Runs an add or remove member call on a background thread and posts the outcome to the member
 * screen's handler. It uses MemberListTask's codes so one handler serves all member requests.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.util.HttpHelper;

/**
 * 成员操作（memberAction）：optype 1 添加，2 删除
 */
public class MemberActionTask implements Runnable {
	private SetPeopleActivity activity;
	private String masterId;
	private String userId;
	private String roomId;
	private int optype;

	public MemberActionTask(SetPeopleActivity activity, String masterId, String userId, String roomId, int optype) {
		this.activity = activity;
		this.masterId = masterId;
		this.userId = userId;
		this.roomId = roomId;
		this.optype = optype;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "memberAction&masterId=" + masterId
					+ "&userId=" + URLEncoder.encode(userId, "utf-8") + "&roomId=" + roomId + "&optype=" + optype);
			// The reply's msg text is forwarded as the toast text for both outcomes.
			msg.what = json.getString("ret").equals("success") ? MemberListTask.MSG_ACTION_OK : MemberListTask.MSG_FAIL;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = MemberListTask.MSG_FAIL;
			// Network or parse failures post MSG_FAIL with the connection-error string.
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

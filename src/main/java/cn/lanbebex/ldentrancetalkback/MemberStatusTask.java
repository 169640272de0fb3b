/*
 * Changes a member's call mode on a background thread by adding the room, device and status values
 * to a caller-built URL, and posts MemberListTask's codes to the member screen's handler.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import cn.lanbebex.util.HttpHelper;

/**
 * 修改成员状态（呼叫方式），urlToGet 之后附加房间参数和状态
 */
public class MemberStatusTask implements Runnable {
	private SetPeopleActivity activity;
	private String androidCode;
	private String masterId;
	private String roomId;
	private int status;
	/**
	 * Expected to already hold the servlet base, the action and the userId, as PeopleAdapter
	 * builds it, so the rest is appended with "&".
	 */
	private String urlToGet;

	public MemberStatusTask(SetPeopleActivity activity, String androidCode, String masterId, String roomId,
			int status, String urlToGet) {
		this.activity = activity;
		this.androidCode = androidCode;
		this.masterId = masterId;
		this.roomId = roomId;
		this.status = status;
		this.urlToGet = urlToGet;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			// The values are appended as they are, with no encoding.
			JSONObject json = HttpHelper.getJson(urlToGet + "&masterId=" + masterId + "&roomId=" + roomId
					+ "&androidCode=" + androidCode + "&status=" + status);
			// An exact "success" gives MSG_ACTION_OK, and anything else gives MSG_FAIL with the
			// server's msg.
			msg.what = json.getString("ret").equals("success") ? MemberListTask.MSG_ACTION_OK : MemberListTask.MSG_FAIL;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = MemberListTask.MSG_FAIL;
			// Exceptions end as MSG_FAIL with the connection-error string.
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

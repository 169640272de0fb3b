/*
 * Fetches a room's member list for the call-order screen from a caller-built URL, parses it with
 * MemberListTask's parser, and posts the list or a failure code to that screen's handler.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import cn.lanbebex.util.HttpHelper;

/**
 * 取房间成员及其呼叫顺序
 */
public class MemberInfoTask implements Runnable {
	static final int MSG_MEMBERS = 1;
	static final int MSG_SAVED = 2;
	static final int MSG_SAVE_FAIL = 3;
	static final int MSG_MEMBERS_FAIL = 4;

	private SetShunXuActivity activity;
	private String urlToGet;

	public MemberInfoTask(SetShunXuActivity activity, String urlToGet) {
		this.activity = activity;
		this.urlToGet = urlToGet;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(urlToGet);
			// ret is compared case-insensitively here, unlike the action tasks, which need an
			// exact "success".
			if (json.getString("ret").equalsIgnoreCase("success")) {
				msg.what = MSG_MEMBERS;
				msg.obj = MemberListTask.parseMembers(json.getJSONArray("memberList"));
			} else {
				// Failure messages carry no object, so the handler cannot show server text for
				// them.
				msg.what = MSG_MEMBERS_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = MSG_MEMBERS_FAIL;
		}
		msg.sendToTarget();
	}
}

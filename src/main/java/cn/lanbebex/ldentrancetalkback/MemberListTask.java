/*
 * Loads a room's members for the member screen on a background thread and owns the message codes
 * that every task posting to that screen uses. parseMembers turns the JSON array into Member
 * objects and is shared with MemberInfoTask.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.Member;

/**
 * 取房间成员（joGetMemberInfoSipMultiRoom），结果为 Member 列表
 */
public class MemberListTask implements Runnable {
	/**
	 * MSG_ACTION_OK and MSG_FAIL are also sent by MemberActionTask and MemberStatusTask, so
	 * changing a value changes how their results are handled.
	 */
	static final int MSG_LIST = 1;
	static final int MSG_EMPTY = 2;
	static final int MSG_ACTION_OK = 3;
	static final int MSG_FAIL = 4;

	private SetPeopleActivity activity;
	private String userId;
	private String masterId;
	private String roomId;
	private String androidCode;

	public MemberListTask(SetPeopleActivity activity, String userId, String masterId, String roomId,
			String androidCode) {
		this.activity = activity;
		this.userId = userId;
		this.masterId = masterId;
		this.roomId = roomId;
		this.androidCode = androidCode;
	}

	/**
	 * 解析成员列表 memberList
	 */
	static List parseMembers(JSONArray arr) throws Exception {
		// Only "id" is required and a missing id aborts the whole parse. Strings otherwise default
		// to empty and ints to 0, while callMode and loanFlag default to "0"; the PeopleAdapter
		// then shows "0" as the app radio.
		List members = new ArrayList();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			members.add(new Member(obj.getString("id"), obj.optString("name"), obj.optString("phone"),
					obj.optString("type"), obj.optInt("prior"), obj.optInt("sipPrior"), obj.optString("roomId"),
					obj.optString("sipAccount"), obj.optString("callMode", "0"), obj.optString("loanFlag", "0"),
					obj.optString("limitTime")));
		}
		return members;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "joGetMemberInfoSipMultiRoom&masterId="
					+ masterId + "&userId=" + userId + "&androidCode=" + androidCode + "&roomId=" + roomId);
			if (json.getString("ret").equalsIgnoreCase("success")) {
				List members = parseMembers(json.getJSONArray("memberList"));
				// An empty list gets its own code but is still passed as obj, so the handler can
				// clear the view.
				msg.what = members.size() == 0 ? MSG_EMPTY : MSG_LIST;
				msg.obj = members;
			} else {
				msg.what = MSG_FAIL;
				// On a server refusal, its msg text is passed on; on an exception, the fixed
				// member-fetch failure string is used instead.
				msg.obj = json.optString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = MSG_FAIL;
			msg.obj = activity.getString(R.string.falure_getchengyuan);
		}
		msg.sendToTarget();
	}
}

/*
 * Process-wide session. login calls WebService and, on success, parses the reply through update
 * into rooms and user fields. rooms is a LinkedHashMap keyed by roomId, so iteration keeps server
 * order, and currentRoom is its first value or an empty DoorRoom. Getters return the live map and
 * objects, not copies.
 */
package cn.lanbebex.util;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.lanbebex.utils.AppData;
import cn.lanbebex.web.WebService;

/**
 * 当前登录会话（单例）：当前用户和他的房间。由登录返回（loginSimplified）填入，
 * 房间按返回顺序保存，第一个为当前房间。
 */
public class UserSession {
	private static UserSession userSession = null;

	private User user = new User();
	/**
	 * update replaces the whole map, so a reference obtained earlier keeps the old rooms.
	 */
	private Map<String, DoorRoom> rooms = new LinkedHashMap<String, DoorRoom>();
	private DoorRoom currentRoom = new DoorRoom();
	private String password = "";

	public static UserSession getInstance() {
		if (userSession == null) {
			userSession = new UserSession();
		}
		return userSession;
	}

	public User getCurrent() {
		return user;
	}

	public User getUser() {
		return user;
	}

	public Map<String, DoorRoom> getRooms() {
		return rooms;
	}

	public Map<String, DoorRoom> getRoomMap() {
		return rooms;
	}

	public DoorRoom getCurrentRoom() {
		return currentRoom;
	}

	/** 本机开门密码（未设置为空串） */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 登录（loginSimplified），成功时保存账号并更新 AppData 和本会话。
	 * 返回 WebService.MAG_LOG_SUCCES 成功，MAG_LOG_FAILURE 账号或密码错误，MAG_LOG_EROORO 连接失败。
	 */
	public static int login(Context context, String userName, String password, String androidCode) {
		// WebService.login writes the raw reply into this buffer; it is parsed only on success.
		StringBuffer reply = new StringBuffer("");
		int result = WebService.MAG_LOG_EROORO;
		try {
			result = WebService.WebServiceCreat().login(userName, password, androidCode, context, reply);
			if (result == WebService.MAG_LOG_SUCCES) {
				getInstance().update(userName, androidCode, new JSONObject(reply.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a parse failure inside update, turns the result into
			// MAG_LOG_EROORO even when the server accepted the login.
			result = WebService.MAG_LOG_EROORO;
		}
		return result;
	}

	/**
	 * 用登录返回的数据更新会话。userInfo 每一项为一个房间。
	 */
	public void update(String userName, String androidCode, JSONObject json) throws Exception {
		JSONArray userInfo = json.getJSONArray("userInfo");
		Map<String, DoorRoom> newRooms = new LinkedHashMap<String, DoorRoom>();
		for (int i = 0; i < userInfo.length(); i++) {
			JSONObject item = userInfo.getJSONObject(i);
			// type must be numeric text; otherwise parseInt throws before rooms is replaced, which
			// leaves the previous session intact.
			int type = Integer.parseInt(item.getString("type"));
			// roomName falls back to address, androidCode to the argument and callFlag to "1"; the
			// same type fills both userRole and roomType.
			DoorRoom room = new DoorRoom(item.optString("roomId"), item.optString("roomName", item.optString("address")),
					item.optString("name"), item.optString("phone"), userName, item.optString("masterId"),
					item.optString("androidCode", androidCode), type, type, item.optString("callFlag", "1"));
			// A repeated roomId replaces the earlier room's value but keeps its original position
			// in the order.
			newRooms.put(room.getRoomId(), room);
		}
		rooms = newRooms;
		if (rooms.size() != 0) {
			currentRoom = rooms.values().iterator().next();
		} else {
			currentRoom = new DoorRoom();
		}
		user.userName = userName;
		user.androidCode = androidCode;
		user.token = json.optString("token");
		user.userId = json.optInt("id");
		// level and addressMemo are copied from AppData, so they reflect whatever the login call
		// stored there.
		user.level = AppData.instance().getType();
		user.addressMemo = AppData.instance().getAddress();
	}

	/**
	 * 登录用户
	 */
	public static class User {
		String userName = "";
		String token = "";
		String androidCode = "";
		String addressMemo = "";
		int userId = 0;
		int level = 0;

		public String getUserName() {
			return userName;
		}

		public String getToken() {
			return token;
		}

		public String getAndroidCode() {
			return androidCode;
		}

		public String getAddressMemo() {
			return addressMemo;
		}

		public int getUserId() {
			return userId;
		}

		public int getLevel() {
			return level;
		}
	}
}

/*
 * Holds the values for one call: display text, a code matching callUser's code argument, and an
 * integer user id. None of them change after construction.
 */
package cn.lanbebex.util;

/**
 * 进入音视频房间后要呼叫的对象：显示名、呼叫编号（门口机 id）、音视频用户 id
 */
public class RoomUser {
	private String userStr;
	private String code;
	private int userId;

	public RoomUser(String userStr, String code, int userId) {
		this.userStr = userStr;
		this.code = code;
		this.userId = userId;
	}

	public String getUserStr() {
		return userStr;
	}

	public String getCode() {
		return code;
	}

	public int getUserId() {
		return userId;
	}
}

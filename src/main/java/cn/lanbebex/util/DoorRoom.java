/*
 * Holder without setters for one of the user's rooms, built from a login userInfo item by
 * UserSession.update. The no-argument form, with empty strings and callFlag "0", serves as the
 * empty current room.
 */
package cn.lanbebex.util;

import cn.lanbebex.ldentrancetalkback.R;

/**
 * 用户所属的一个房间，登录返回的 userInfo 每项一个。
 * userRole / roomType 为用户在该房间的类型：1 户主，2 成员，3 租客，4 户主审核中，5 新用户，6 物业审核中。
 */
public class DoorRoom {
	private String roomId = "";
	private String roomName = "";
	private String name = "";
	private String phone = "";
	private String userPhone = "";
	private String masterId = "";
	private String androidCode = "";
	/**
	 * UserSession.update fills both userRole and roomType with the same parsed type value.
	 */
	private int userRole = 0;
	private int roomType = 0;
	private String callFlag = "0";

	public DoorRoom() {
	}

	public DoorRoom(String roomId, String roomName, String name, String phone, String userPhone, String masterId,
			String androidCode, int userRole, int roomType, String callFlag) {
		this.roomId = roomId;
		this.roomName = roomName;
		this.name = name;
		this.phone = phone;
		this.userPhone = userPhone;
		this.masterId = masterId;
		this.androidCode = androidCode;
		this.userRole = userRole;
		this.roomType = roomType;
		this.callFlag = callFlag;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	/** 列表显示的名称：房间名 */
	public String getName() {
		return roomName.length() != 0 ? roomName : name;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getMasterId() {
		return masterId;
	}

	public String getAndroidCode() {
		return androidCode;
	}

	public int getUserRole() {
		return userRole;
	}

	public int getRoomType() {
		return roomType;
	}

	public String getCallFlag() {
		return callFlag;
	}

	/** 户主和成员显示已认证头像，其余显示审核中头像 */
	public int getImageResId() {
		// Only roomType decides the picture and userRole is not consulted; for example, roomType 4
		// gets the pending avatar.
		if (roomType == 1 || roomType == 2) {
			return R.drawable.touxiang2;
		}
		return R.drawable.touxiang;
	}

	@Override
	public String toString() {
		// androidCode is left out of this text.
		return "DoorRoom [roomId=" + roomId + ", roomName=" + roomName + ", name=" + name + ", phone=" + phone
				+ ", userPhone=" + userPhone + ", masterId=" + masterId + ", userRole=" + userRole + ", roomType="
				+ roomType + ", callFlag=" + callFlag + "]";
	}
}

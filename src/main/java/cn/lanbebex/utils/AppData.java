/*
 * Lazily created singleton of plain fields with getters and setters. Nothing checks the values, so
 * each setter stores exactly what it receives and the last write wins. UserSession.update reads
 * type and address from it after login.
 */
package cn.lanbebex.utils;

/**
 * 登录后保存的用户数据（单例），由 WebService.login 填入。
 * type：1 户主，2 成员，3 租客/审核中，4 户主审核中，5 新用户，6 物业审核中。
 */
public class AppData {
	private static AppData appData = null;

	/**
	 * 0 means unset and lies outside the listed values 1 to 6.
	 */
	private int type = 0;
	private String androidCode = "";
	private String name = "";
	private String masterId = "";
	private String masterName = "";
	private String masterPhone = "";
	private String roomId = "";
	private String phone = "";
	private String address = "";
	/**
	 * Starts false and changes only through its setter; toString leaves it out.
	 */
	private boolean pressedSetPrior = false;

	public static AppData instance() {
		if (appData == null) {
			appData = new AppData();
		}
		return appData;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAndroidCode() {
		return androidCode;
	}

	public void setAndroidCode(String androidCode) {
		this.androidCode = androidCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getMasterPhone() {
		return masterPhone;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isPressedSetPrior() {
		return pressedSetPrior;
	}

	public void setPressedSetPrior(boolean pressedSetPrior) {
		this.pressedSetPrior = pressedSetPrior;
	}

	/**
	 * Includes phone and address, so logging it writes them out.
	 */
	@Override
	public String toString() {
		return "AppData [type=" + type + ", androidCode=" + androidCode + ", name=" + name + ", masterId=" + masterId
				+ ", masterName=" + masterName + ", masterPhone=" + masterPhone + ", roomId=" + roomId + ", phone="
				+ phone + ", address=" + address + "]";
	}
}

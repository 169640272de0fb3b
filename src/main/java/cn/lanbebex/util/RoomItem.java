/*
 * Pair of room id and room name describing a room that can be applied for; both are set once and
 * read through getters.
 */
package cn.lanbebex.util;

/**
 * 可申请的房间
 */
public class RoomItem {
	private String roomId;
	private String roomName;

	public RoomItem(String roomId, String roomName) {
		this.roomId = roomId;
		this.roomName = roomName;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}
}

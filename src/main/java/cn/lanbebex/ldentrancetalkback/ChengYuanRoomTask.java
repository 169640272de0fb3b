/*
 * Loads the owner's rooms for the join-as-member screen, sending the result to that screen's
 * handler.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 取户主（电话）名下可申请的房间（joGetRoomList），结果为 RoomItem 列表
 */
public class ChengYuanRoomTask extends RoomListTask {

	public ChengYuanRoomTask(ToBeChengYuanActivity activity, String masterId) {
		super(activity, activity.handler, masterId);
	}
}

/*
 * Type "3" application for the chosen rooms. rooms is the comma-separated id string built by
 * ZuKeRoomConfirmListener.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 租客申请入住户主所选房间（applyRoom，type=3）
 */
public class ZuKeJoinTask extends ApplyRoomTask {

	public ZuKeJoinTask(ToBeZuKeActivity activity, String masterId, String name, String rooms, String androidCode) {
		super(activity, activity.handler, "3", "masterId", masterId, "name", name, "rooms", rooms, "androidCode", androidCode);
	}
}

/*
 * Submits a request to join rooms as a member: the constructor passes the activity's handler, the
 * type "2" and name-value pairs for the owner phone, applicant name, room list and device code.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 申请成为户主所选房间的成员（applyRoom，type=2）
 */
public class ChengYuanApplyTask extends ApplyRoomTask {

	public ChengYuanApplyTask(ToBeChengYuanActivity activity, String masterId, String name, String rooms, String androidCode) {
		super(activity, activity.handler, "2", "masterId", masterId, "name", name, "rooms", rooms, "androidCode", androidCode);
	}
}

/*
 * Submits a request to become a room's owner with the phone, name and room id, and sends the
 * result to the screen's handler.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 申请成为房间户主（applyRoom，type=1）
 */
public class HuZhuApplyTask extends ApplyRoomTask {

	public HuZhuApplyTask(ToBeHuZhuActivity activity, String masterId, String name, String roomId) {
		super(activity, activity.handler, "1", "masterId", masterId, "name", name, "roomId", roomId);
	}
}

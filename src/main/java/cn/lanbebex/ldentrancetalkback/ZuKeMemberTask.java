/*
 * Type "3" application that sends only the masterId parameter.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 租客按户主编号申请（applyRoom，type=3）
 */
public class ZuKeMemberTask extends ApplyRoomTask {

	public ZuKeMemberTask(ToBeZuKeActivity activity, String masterId) {
		super(activity, activity.handler, "3", "masterId", masterId);
	}
}

/*
 * Builds a type "3" room application from alternating parameter names and values: masterId, name
 * and androidCode.
 */
package cn.lanbebex.ldentrancetalkback;

/**
 * 租客申请入住楼栋（applyRoom，type=3）
 */
public class ZuKeBuildTask extends ApplyRoomTask {

	public ZuKeBuildTask(ToBeZuKeActivity activity, String masterId, String name, String androidCode) {
		super(activity, activity.handler, "3", "masterId", masterId, "name", name, "androidCode", androidCode);
	}
}

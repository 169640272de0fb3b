/*
 * Value holder filled once through the constructor and read only through getters; the constructor
 * does no null checks.
 */
package cn.lanbebex.model;

/**
 * 门口机：编号、名称、所属分组（楼栋/小区）
 */
public class DoorInfo {
	private String machineId;
	private String name;
	private String groupKey;

	public DoorInfo(String machineId, String name, String groupKey) {
		this.machineId = machineId;
		this.name = name;
		this.groupKey = groupKey;
	}

	public String getMachineId() {
		return machineId;
	}

	public String getName() {
		return name;
	}

	public String getGroupKey() {
		return groupKey;
	}
}

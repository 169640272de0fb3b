/*
 * Wraps a saved MyBlueToothObject and exposes its fields under door-oriented names. Nothing is
 * copied, so reads reflect the object and setAddress writes straight into it.
 */
package cn.lanbebex.bluetoothsever;

import cn.lanbebex.ldentrancetalkback.bluetool.MyBlueToothObject;

/**
 * 一台保存的蓝牙门禁，数据取自 MyBlueToothObject：
 * 名称=machineName，BLE MAC（无冒号）=macCodeBLE，对码=blueToothPassword，设备 id=machineId，
 * 连接地址=mac，经典蓝牙地址=macCode。
 */
public class DeviceInfo {
	private MyBlueToothObject object;

	public DeviceInfo(MyBlueToothObject object) {
		this.object = object;
	}

	public String getName() {
		return object.getMachineName();
	}

	public String getMac() {
		return object.getMacCodeBLE();
	}

	public String getDeviceCode() {
		return object.getBlueToothPassword();
	}

	public String getDeviceId() {
		return object.getMachineId();
	}

	/**
	 * The connection address. FoundReceiver overwrites it with the address found during discovery,
	 * and ConnectTask later matches on it.
	 */
	public String getAddress() {
		return object.getMac();
	}

	public void setAddress(String address) {
		object.setMac(address);
	}

	/**
	 * The classic Bluetooth address that discovery results are compared against.
	 */
	public String getRemoteAddress() {
		return object.getMacCode();
	}

	@Override
	public String toString() {
		return object.toString();
	}
}

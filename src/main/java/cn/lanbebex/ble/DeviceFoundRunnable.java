/*
 * Connects to a door found with a given signal strength, but only while no BLE connection is in
 * progress. The rssi and device captured at construction go unchanged to
 * BLEActivity.connectDevice.
 */
package cn.lanbebex.ble;

import cn.lanbebex.bluetoothsever.BluetoothConfig;
import cn.lanbebex.bluetoothsever.DeviceInfo;

/**
 * 信号足够强的门禁：没有其他连接时直接连接开门
 */
public class DeviceFoundRunnable implements Runnable {
	private BLEActivity activity;
	private int rssi;
	private DeviceInfo device;

	public DeviceFoundRunnable(BLEActivity activity, int rssi, DeviceInfo device) {
		this.activity = activity;
		this.rssi = rssi;
		this.device = device;
	}

	@Override
	public void run() {
		if (!BluetoothConfig.connecting) {
			activity.connectDevice(rssi, device);
		}
	}
}

/*
 * Asks the activity's bound UartService to connect to the chosen device's address.
 */
package cn.lanbebex.ble;

import cn.lanbebex.bluetoothsever.DeviceInfo;
import cn.lanbebex.util.Logger;

/**
 * 连接选中的门禁
 */
public class DeviceConnectRunnable implements Runnable {
	private BLEActivity activity;
	private DeviceInfo device;

	public DeviceConnectRunnable(BLEActivity activity, DeviceInfo device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void run() {
		// Any exception, including one from a uartService that is not yet bound, is only printed,
		// and no connection or timeout follows from here.
		try {
			Logger.info("BLEActivity", "蓝牙发起连接：" + device.getAddress());
			activity.uartService.connect(device.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Starts an auto-open connection on its own thread. It schedules a 6-second timeout on the
 * service's timer, then asks UartService to connect to the device address.
 */
package cn.lanbebex.ble;

import java.util.TimerTask;

import cn.lanbebex.bluetoothsever.DeviceInfo;
import cn.lanbebex.util.Logger;

/**
 * 连接扫描到的门禁，6 秒内未完成开门即超时
 */
public class DeviceConnectThread extends Thread {
	private AutoOpenServices service;
	private DeviceInfo device;

	public DeviceConnectThread(AutoOpenServices service, DeviceInfo device) {
		this.service = service;
		this.device = device;
	}

	@Override
	public void run() {
		try {
			// Scheduled before connecting, so the timeout is armed however the connect call ends.
			service.mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					service.handler.sendEmptyMessage(AutoOpenHandler.MSG_TIMEOUT);
				}
			}, 6000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Logger.i("BLE  Service", "蓝牙发起连接：" + device.getAddress());
			service.uartService.connect(device.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
			// A connect that throws reports the timeout at once; the scheduled one later finds
			// finished set and is ignored.
			service.handler.sendEmptyMessage(AutoOpenHandler.MSG_TIMEOUT);
		}
	}
}

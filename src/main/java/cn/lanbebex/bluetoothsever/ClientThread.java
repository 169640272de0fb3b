/*
 * Connects as an RFCOMM client to the chosen remote device and reports progress and failure to the
 * activity's handler. On success it runs the door-opening exchange on this same thread.
 */
package cn.lanbebex.bluetoothsever;

import android.bluetooth.BluetoothSocket;

import java.util.UUID;

import cn.lanbebex.util.Logger;

/**
 * 作为客户端连接选中的门禁（串口服务），连上后开门
 */
public class ClientThread extends Thread {
	/**
	 * The standard Serial Port Profile UUID, shared with ServiceThread so both roles use the same
	 * service record.
	 */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private SearchDeviceActivity activity;

	public ClientThread(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.handler.obtainMessage(MessageHandler.MSG_TEXT, "正在连接" + activity.selectedDeviceName)
					.sendToTarget();
			BluetoothSocket socket = activity.remoteDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			// connect blocks until the link is up or fails. The socket is published to the
			// activity only after it succeeds.
			socket.connect();
			activity.socket = socket;
		} catch (Exception e) {
			Logger.error("SearchDeviceActivity", "连接失败：" + e.toString());
			activity.handler.obtainMessage(MessageHandler.MSG_OPEN_FAIL, "连接失败").sendToTarget();
			return;
		}
		activity.spareTask = new ConnectTask(activity);
		// run is called directly rather than on a new thread, so the exchange stays on this
		// background thread; the task is also kept in spareTask.
		activity.spareTask.run();
	}
}

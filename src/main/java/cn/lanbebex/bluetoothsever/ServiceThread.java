/*
 * Waits as an RFCOMM server for one incoming connection on the shared SPP UUID, then runs the
 * door-opening exchange on this thread. Failures are reported through the activity's handler.
 */
package cn.lanbebex.bluetoothsever;

import android.bluetooth.BluetoothSocket;

import cn.lanbebex.util.Logger;

/**
 * 作为服务端等待门禁连接（串口服务），连上后开门
 */
public class ServiceThread extends Thread {
	private SearchDeviceActivity activity;

	public ServiceThread(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.serverSocket = activity.bluetoothAdapter.listenUsingRfcommWithServiceRecord("LDEntrance",
					ClientThread.SPP_UUID);
			activity.handler.obtainMessage(MessageHandler.MSG_TEXT, "等待门禁连接...").sendToTarget();
			// accept blocks until a device connects or the server socket is closed. The server
			// socket is then closed, so no second connection is accepted.
			BluetoothSocket socket = activity.serverSocket.accept();
			activity.serverSocket.close();
			activity.serverSocket = null;
			activity.socket = socket;
		} catch (Exception e) {
			Logger.error("SearchDeviceActivity", "等待连接失败：" + e.toString());
			activity.handler.obtainMessage(MessageHandler.MSG_OPEN_FAIL, "连接失败").sendToTarget();
			return;
		}
		activity.spareTask = new ConnectTask(activity);
		// As in ClientThread, run is called directly, so the exchange stays on this thread.
		activity.spareTask.run();
	}
}

/*
 * Closes any classic Bluetooth client socket and server socket held by the activity, then marks
 * the link idle by clearing BluetoothConfig.busy.
 */
package cn.lanbebex.bluetoothsever;

/**
 * 结束当前的蓝牙连接（客户端和服务端），恢复为空闲
 */
public class AcceptThread extends Thread {
	private SearchDeviceActivity activity;

	public AcceptThread(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Each close has its own try, so a failure on one socket still lets the other close and
		// busy still be cleared.
		try {
			if (activity.socket != null) {
				activity.socket.close();
				activity.socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Closing the server socket also makes a pending accept in ServiceThread throw, which
			// ends that wait.
			if (activity.serverSocket != null) {
				activity.serverSocket.close();
				activity.serverSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BluetoothConfig.busy = false;
	}
}

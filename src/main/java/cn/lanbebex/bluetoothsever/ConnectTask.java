/*
 * Runs the door-opening exchange on an already connected socket. It finds the saved record for the
 * selected address to get that door's code and id, sends the first command, and builds the open
 * command from the 14-byte reply. It then reads an 8-byte result. Success or failure goes to the
 * activity's handler, and the socket is closed afterwards in every case.
 */
package cn.lanbebex.bluetoothsever;

import java.io.InputStream;

import cn.lanbebex.ble.AutoOpenHandler;
import cn.lanbebex.util.Logger;

/**
 * 在已建立的蓝牙连接上开门：发出第一句指令，读 14 字节随机数报文，发送开门报文，读 8 字节结果
 * （第 5 字节 01 成功，03 错误）。结束后断开。
 */
public class ConnectTask implements Runnable {
	private static final String TAG = "SearchDeviceActivity";

	private SearchDeviceActivity activity;

	public ConnectTask(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads exactly length bytes, because one read may return fewer; a 14-byte reply may arrive as
	 * 6 bytes and then 8. A return of -1 means the stream ended, and it is reported as a
	 * disconnect.
	 */
	private static byte[] readBytes(InputStream in, int length) throws Exception {
		byte[] buffer = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(buffer, read, length - read);
			if (n < 0) {
				throw new Exception("连接已断开");
			}
			read += n;
		}
		return buffer;
	}

	@Override
	public void run() {
		DeviceInfo device = null;
		for (int i = 0; i < activity.deviceStore.getDevices().size(); i++) {
			DeviceInfo info = (DeviceInfo) activity.deviceStore.getDevices().get(i);
			// Matches on getAddress, which FoundReceiver sets to the address of the discovered
			// device.
			if (activity.selectedDeviceAddress.equalsIgnoreCase(info.getAddress())) {
				device = info;
				break;
			}
		}
		try {
			// A missing record or socket is thrown like any other failure, so it reaches the same
			// error message path.
			if (device == null || activity.socket == null) {
				throw new Exception("未连接设备");
			}
			InputStream in = activity.socket.getInputStream();
			activity.sendBytes(AutoOpenHandler.FIRST_COMMAND);
			byte[] reply = readBytes(in, 14);
			Logger.debug(TAG, "收到随机数报文" + SearchDeviceActivity.bytesToHex(reply));
			activity.sendBytes(AutoOpenHandler.createOpenCommand(reply, device.getDeviceCode(), device.getDeviceId()));
			byte[] result = readBytes(in, 8);
			Logger.debug(TAG, "收到开门结果" + SearchDeviceActivity.bytesToHex(result));
			// Only the fifth byte is checked; any value other than 0x01 is reported as an
			// operation error.
			if (result[4] == 0x01) {
				activity.handler.sendEmptyMessage(MessageHandler.MSG_OPEN_OK);
			} else {
				activity.handler.obtainMessage(MessageHandler.MSG_OPEN_FAIL, "开门操作错误").sendToTarget();
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
			activity.handler.obtainMessage(MessageHandler.MSG_OPEN_FAIL, "开门失败：" + e.getMessage()).sendToTarget();
		}
		// Runs after both success and failure, so each attempt ends with the link closed and the
		// socket field cleared.
		try {
			if (activity.socket != null) {
				activity.socket.close();
				activity.socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

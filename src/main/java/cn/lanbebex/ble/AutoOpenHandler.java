/*
 * Drives the unattended door-open exchange on the handler thread. The receiver routes 14-byte
 * replies as MSG_SEED, for which createOpenCommand builds the open packet sent back over UART, and
 * 8-byte replies as MSG_RESULT, which toasts the outcome and closes the link. The finished flag
 * stops a late MSG_TIMEOUT from reporting after the result, and MSG_CONNECTING resets it for the
 * next attempt.
 */
package cn.lanbebex.ble;

import android.os.Handler;
import android.os.Message;

import cn.lanbebex.bluetoothsever.BluetoothConfig;
import cn.lanbebex.bluetoothsever.SearchDeviceActivity;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;

/**
 * 自动开门的步骤：4 开始连接，241 收到门禁随机数后发送开门报文，242 开门结果，5 开门超时
 */
public class AutoOpenHandler extends Handler {
	static final int MSG_CONNECTING = 4;
	static final int MSG_TIMEOUT = 5;
	static final int MSG_SEED = 241;
	static final int MSG_RESULT = 242;
	/** 开门的第一句指令 */
	public static final byte[] FIRST_COMMAND = { 0x1D, 0x1C, 0x06, 0x01, 0x00, 0x00, (byte) 0xCB, 0x1F };

	private AutoOpenServices service;
	private boolean finished = false;

	public AutoOpenHandler(AutoOpenServices service) {
		this.service = service;
	}

	/**
	 * 由门禁返回的 14 字节报文（第 5、6 字节为随机数）和对码、设备 id 生成开门报文：
	 * 1D 1C 0E 03 + 10 字节密文 + CRC16（高字节在前）
	 */
	public static byte[] createOpenCommand(byte[] reply, String deviceCode, String deviceId) {
		// Bytes 4 and 5 form a big-endian number; for example 0x12, 0x34 gives 0x1234 = 4660.
		int seed = (reply[4] & 0xFF) * 256 + (reply[5] & 0xFF);
		String code = deviceCode + deviceId;
		int[] src = new int[10];
		// Each pair of hex digits in code fills one of up to 10 ints; for example "0A1B" gives
		// src[0]=10 and src[1]=27, with the rest left 0. A non-hex pair leaves its entry 0.
		for (int i = 0; i < src.length && i * 2 + 2 <= code.length(); i++) {
			try {
				src[i] = Integer.parseInt(code.substring(i * 2, i * 2 + 2), 16);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int[] cipher = new int[10];
		SearchDeviceActivity.scrambleBlock(seed, src, cipher, cipher.length);
		int[] frame = SearchDeviceActivity.concatArrays(new int[] { 0x1D, 0x1C, 0x0E, 0x03 }, cipher);
		// The CRC covers the 4 header bytes plus the 10 cipher bytes, and is appended to give a
		// 16-byte packet.
		int crc = SearchDeviceActivity.crc16(frame, frame.length);
		// High byte first: a CRC of 0xABCD appends AB then CD.
		int[] packet = SearchDeviceActivity.concatArrays(frame, new int[] { (crc >> 8) & 0xFF, crc & 0xFF });
		byte[] bytes = new byte[packet.length];
		for (int i = 0; i < packet.length; i++) {
			bytes[i] = (byte) packet[i];
		}
		return bytes;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CONNECTING:
			// Re-armed for each new attempt, so a timeout during this connection is reported
			// again.
			finished = false;
			ToastUtil.show(service, "正在连接蓝牙门禁...");
			break;
		case MSG_SEED:
			try {
				byte[] reply = msg.getData().getByteArray("msg");
				service.uartService.sendData(createOpenCommand(reply, service.deviceCode, service.deviceId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_RESULT:
			finished = true;
			byte[] result = msg.getData().getByteArray("msg");
			// Success means byte 4 equals 1; a null reply, or one of 4 bytes or fewer, counts as
			// failure.
			if (result != null && result.length > 4 && result[4] == 0x01) {
				ToastUtil.show(service, "开门成功");
			} else {
				ToastUtil.show(service, "开门失败");
			}
			Logger.i("BLE  Service", "开门结果：" + SearchDeviceActivity.bytesToHex(result));
			closeConnection();
			break;
		case MSG_TIMEOUT:
			// After a result has already set finished, a timer firing later does nothing.
			if (!finished) {
				finished = true;
				ToastUtil.show(service, service.getString(R.string.bluetooth_open_timeout));
				closeConnection();
			}
			break;
		default:
			break;
		}
	}

	private void closeConnection() {
		try {
			if (service.uartService != null) {
				service.uartService.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared on both result and timeout so another connection may begin.
		BluetoothConfig.connecting = false;
	}
}

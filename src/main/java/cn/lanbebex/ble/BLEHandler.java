/*
 * Handles the door-open exchange for the Bluetooth screen on its handler thread. MSG_SEED builds
 * the open packet from the activity's saved fields and writes it. MSG_RESULT cancels the connect
 * timer, toasts the outcome, clears the connecting flag and closes the screen. Timeouts are passed
 * to onOpenTimeout, and a scan end closes the screen only when nothing was found.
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
 * 蓝牙开门界面：241 收到门禁随机数后发送开门报文，242 开门结果，5 开门超时，6 搜索结束仍无设备
 */
public class BLEHandler extends Handler {
	static final int MSG_TIMEOUT = 5;
	static final int MSG_SCAN_END = 6;

	private BLEActivity activity;

	public BLEHandler(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AutoOpenHandler.MSG_SEED:
			try {
				byte[] reply = msg.getData().getByteArray("msg");
				// deviceAddressText 保存的是对码，deviceNameText 保存的是设备 id
				activity.uartService.sendData(
						AutoOpenHandler.createOpenCommand(reply, activity.deviceAddressText, activity.deviceNameText));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case AutoOpenHandler.MSG_RESULT:
			byte[] result = msg.getData().getByteArray("msg");
			Logger.info("BLEActivity", "开门结果：" + SearchDeviceActivity.bytesToHex(result));
			// Cancelling the timer first stops a timeout from arriving after the result.
			if (activity.connectTimer != null) {
				activity.connectTimer.cancel();
			}
			// The same success rule as auto open: byte 4 equal to 1, with short or null replies
			// counting as failure.
			if (result != null && result.length > 4 && result[4] == 0x01) {
				ToastUtil.showNotice(activity, "开门成功");
			} else {
				ToastUtil.showNotice(activity, "开门失败");
			}
			BluetoothConfig.connecting = false;
			activity.finish();
			break;
		case MSG_TIMEOUT:
			activity.onOpenTimeout();
			break;
		case MSG_SCAN_END:
			// A null or empty device list closes the screen; otherwise the screen stays open.
			if (activity.deviceNames == null || activity.deviceNames.size() == 0) {
				ToastUtil.showNotice(activity, activity.getString(R.string.noSearchDevices));
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Runs on the looper of the thread that created it and turns messages from the Bluetooth threads
 * into toasts. The two open results also clear BluetoothConfig.busy, which frees the link for the
 * next attempt.
 */
package cn.lanbebex.bluetoothsever;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.util.ToastUtil;

/**
 * 经典蓝牙开门界面：1 状态提示，2 没有搜索到设备，3 开门成功，4 开门失败
 */
public class MessageHandler extends Handler {
	static final int MSG_TEXT = 1;
	static final int MSG_NO_DEVICE = 2;
	static final int MSG_OPEN_OK = 3;
	static final int MSG_OPEN_FAIL = 4;

	private SearchDeviceActivity activity;

	public MessageHandler(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TEXT:
			ToastUtil.show(activity, (String) msg.obj);
			break;
		case MSG_NO_DEVICE:
			activity.progressBar.setVisibility(View.GONE);
			ToastUtil.show(activity, activity.getString(R.string.noSearchDevices));
			break;
		case MSG_OPEN_OK:
			BluetoothConfig.busy = false;
			ToastUtil.show(activity, "开门成功");
			break;
		case MSG_OPEN_FAIL:
			BluetoothConfig.busy = false;
			// A failure sent without text falls back to a generic message.
			ToastUtil.show(activity, msg.obj == null ? "开门失败" : (String) msg.obj);
			break;
		default:
			break;
		}
	}
}

/*
 * Finishes the Bluetooth search activity when the dialog button this listener is attached to is
 * pressed.
 */
package cn.lanbebex.bluetoothsever;

import android.content.DialogInterface;

/**
 * 本机没有蓝牙：关闭界面
 */
public class CancelListener implements DialogInterface.OnClickListener {
	private SearchDeviceActivity activity;

	public CancelListener(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

/*
 * Turns broadcasts with action "cn.lanbebex.blutooth.back" into calls on the BluetoothBack
 * listener given at construction. The "TYPE" extra picks the callback by matching one of the
 * AutoOpenServices type constants. Most callbacks receive the "str" extra, while a found device
 * passes "MAC" and "RSSI" instead. A TYPE that matches none of the five constants is dropped.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

	public static final String TAG = "MyBroadcastReceiver";

	BluetoothBack bluetoothBack;

	public BluetoothBroadcastReceiver(BluetoothBack bluetoothBack) {
		super();
		this.bluetoothBack = bluetoothBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the action "cn.lanbebex.blutooth.back" is handled; any other action is ignored.
		if (intent.getAction().equals("cn.lanbebex.blutooth.back")) {
			String TYPE = intent.getStringExtra("TYPE");
			if (TYPE.equals(AutoOpenServices.ER)) {
				bluetoothBack.onError(intent.getStringExtra("str"));
			} else if (TYPE.equals(AutoOpenServices.SU)) {
				bluetoothBack.onOpenSU(intent.getStringExtra("str"));
			} else if (TYPE.equals(AutoOpenServices.START_SEARCH)) {
				bluetoothBack.onStartSearch(intent.getStringExtra("str"));
			} else if (TYPE.equals(AutoOpenServices.STOP_SEARCH)) {
				bluetoothBack.onStopSearch(intent.getStringExtra("str"));
			} else if (TYPE.equals(AutoOpenServices.SC)) {
				try {
					bluetoothBack.onSearchOneDevice(
							intent.getStringExtra("MAC"),
							intent.getIntExtra("RSSI", 0));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}

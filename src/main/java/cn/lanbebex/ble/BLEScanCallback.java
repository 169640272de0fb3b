/*
 * Moves each scan result to the UI thread and passes it on only if activity.scanning is still true
 * when it runs, so results arriving after scanning stops are dropped.
 */
package cn.lanbebex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 扫描到设备时检查是否为保存的门禁
 */
public class BLEScanCallback implements BluetoothAdapter.LeScanCallback {
	private BLEActivity activity;

	public BLEScanCallback(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.scanning) {
					activity.onDeviceFound(device, rssi);
				}
			}
		});
	}
}

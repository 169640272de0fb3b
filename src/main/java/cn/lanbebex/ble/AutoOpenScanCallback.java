/*
 * Forwards each scan result's device and signal strength to the service's scanDevice on the thread
 * the scan callback arrives on, ignoring the scan record.
 */
package cn.lanbebex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 扫描到设备时检查是否为保存的门禁
 */
public class AutoOpenScanCallback implements BluetoothAdapter.LeScanCallback {
	private AutoOpenServices service;

	public AutoOpenScanCallback(AutoOpenServices service) {
		this.service = service;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		service.scanDevice(device, rssi);
	}
}

/*
 * Connects to a door tapped in the list. While another connection is in progress it only shows a
 * wait message and returns.
 */
package cn.lanbebex.ble;

import android.view.View;
import android.widget.AdapterView;

import cn.lanbebex.bluetoothsever.BluetoothConfig;
import cn.lanbebex.bluetoothsever.DeviceInfo;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.util.ToastUtil;

/**
 * 点选列表中的门禁：连接开门
 */
public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	private BLEActivity activity;

	public DeviceItemClickListener(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (BluetoothConfig.connecting) {
			ToastUtil.show(activity, activity.getString(R.string.openDoorWait));
			return;
		}
		// The tap position indexes getFoundDevices directly, so the list adapter must show those
		// devices in the same order. rssi 0 is passed because a tap carries no signal reading.
		DeviceInfo device = (DeviceInfo) activity.deviceStore.getFoundDevices().get(position);
		activity.connectDevice(0, device);
	}
}

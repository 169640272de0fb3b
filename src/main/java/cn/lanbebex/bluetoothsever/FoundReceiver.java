/*
 * Receives discovery broadcasts. Each found device is matched against the remote addresses of the
 * saved doors, ignoring colons and case, and a match is added to the device list and the displayed
 * names. When discovery finishes it hides progress and reports if nothing was matched.
 */
package cn.lanbebex.bluetoothsever;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import cn.lanbebex.util.Logger;

/**
 * 搜索到经典蓝牙设备时，只把保存过的门禁（按经典蓝牙地址）加入列表；搜索结束时隐藏进度
 */
public class FoundReceiver extends BroadcastReceiver {
	private SearchDeviceActivity activity;

	public FoundReceiver(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Broadcasts without a device extra are ignored.
			if (device == null) {
				return;
			}
			String address = device.getAddress();
			// A device already in the list is skipped, since discovery can report the same device
			// more than once.
			for (int i = 0; i < activity.deviceStore.getDevices().size(); i++) {
				DeviceInfo found = (DeviceInfo) activity.deviceStore.getDevices().get(i);
				if (address.equalsIgnoreCase(found.getAddress())) {
					return;
				}
			}
			// Matching uses a freshly loaded list rather than the current one, so a device can be
			// found even though it is not yet in getDevices.
			List stored = activity.deviceStore.loadDevices();
			for (int i = 0; i < stored.size(); i++) {
				DeviceInfo info = (DeviceInfo) stored.get(i);
				// Colons are stripped on both sides, so AA:BB:CC:DD:EE:FF matches a saved
				// AABBCCDDEEFF.
				if (address.replace(":", "").equalsIgnoreCase(info.getRemoteAddress().replace(":", ""))) {
					Logger.debug("SearchDeviceActivity", "找到蓝牙门：" + info.getName() + " " + address);
					// The found address is written into the record so that ConnectTask can later
					// find it by the selected address.
					info.setAddress(address);
					activity.deviceStore.getDevices().add(info);
					activity.deviceNames.add(info.getName() + '\n' + address);
					activity.deviceAdapter.notifyDataSetChanged();
					// Progress is hidden at the first match and the method returns, so one
					// broadcast adds at most one row.
					activity.progressBar.setVisibility(View.GONE);
					return;
				}
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.progressBar.setVisibility(View.GONE);
			if (activity.deviceStore.getDevices().size() == 0) {
				activity.handler.sendEmptyMessage(MessageHandler.MSG_NO_DEVICE);
			}
		}
	}
}

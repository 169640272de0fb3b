/*
 * Holds the saved doors as DeviceInfo wrappers, plus a separate list of found devices. Both are
 * raw lists handed out by reference, so callers add to them directly.
 */
package cn.lanbebex.bluetoothsever;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.ldentrancetalkback.bluetool.BluetoothMuch;
import cn.lanbebex.ldentrancetalkback.bluetool.MyBlueToothObject;

/**
 * 保存的蓝牙门禁（BluetoothMuch 读取的 BLUETOOTH_MSG）。getDevices 为当前列表，
 * getFoundDevices 为已搜索到的设备，loadDevices 重新读取保存的设备。
 */
public class DeviceStore {
	private Context context;
	private List devices;
	/**
	 * Starts empty; this class never adds to it.
	 */
	private List foundDevices = new ArrayList();

	public DeviceStore(Context context) {
		this.context = context;
		// The saved list is read once here. Later loadDevices calls return a new list and leave
		// this one unchanged.
		this.devices = loadDevices();
	}

	public List loadDevices() {
		List list = new ArrayList();
		List<MyBlueToothObject> all = new BluetoothMuch(context).getListAll();
		for (int i = 0; i < all.size(); i++) {
			list.add(new DeviceInfo(all.get(i)));
		}
		return list;
	}

	public List getDevices() {
		return devices;
	}

	public List getFoundDevices() {
		return foundDevices;
	}
}

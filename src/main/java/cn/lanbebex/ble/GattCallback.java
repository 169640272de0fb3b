/*
 * Turns GATT callbacks for UartService into state changes and local broadcasts. On connect it
 * records the state, announces it and starts service discovery. A successful discovery is
 * announced separately. Characteristic reads and notifications are forwarded with their data
 * through broadcastUpdate.
 */
package cn.lanbebex.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

/**
 * GATT 回调：连接状态、服务发现、特征值变化都以本地广播发出
 */
public class GattCallback extends BluetoothGattCallback {
	private UartService service;

	public GattCallback(UartService service) {
		this.service = service;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// The state is set before the broadcast, so a receiver that reads connectionState sees
			// the new value.
			service.connectionState = 2;
			service.broadcastAction("cn.lanbebex.ACTION_GATT_CONNECTED");
			Log.i(UartService.TAG, "Connected to GATT server.");
			if (service.bluetoothGatt != null) {
				// Discovery starts only when the service already holds a gatt handle; its outcome
				// arrives in onServicesDiscovered.
				service.bluetoothGatt.discoverServices();
			}
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			service.connectionState = 0;
			Log.i(UartService.TAG, "Disconnected from GATT server.");
			service.broadcastAction("cn.lanbebex.ACTION_GATT_DISCONNECTED");
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastAction("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED");
		} else {
			// A failed discovery is only logged, so listeners waiting for the discovered broadcast
			// hear nothing.
			Log.w(UartService.TAG, "onServicesDiscovered received: " + status);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Failed reads are dropped silently.
			service.broadcastUpdate("cn.lanbebex.ACTION_DATA_AVAILABLE", characteristic);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		service.broadcastUpdate("cn.lanbebex.ACTION_DATA_AVAILABLE", characteristic);
	}
}

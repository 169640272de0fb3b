/*
 * Calls pairing methods on a BluetoothDevice by reflection, looking them up on the class passed
 * in. Any lookup or invocation failure is thrown to the caller.
 */
package cn.lanbebex.bluetoothsever;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对（通过隐藏方法）
 */
public class PairingHelper {
	public static boolean setPin(Class btClass, BluetoothDevice device, String pin) throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", new Class[] { byte[].class });
		// The pin is converted with the platform default charset, and the boolean that the invoked
		// method returns is passed back.
		Boolean result = (Boolean) setPinMethod.invoke(device, new Object[] { pin.getBytes() });
		return result.booleanValue();
	}

	public static boolean createBond(Class btClass, BluetoothDevice device) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		Boolean result = (Boolean) createBondMethod.invoke(device);
		return result.booleanValue();
	}
}

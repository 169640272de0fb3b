/*
 * Handles Bluetooth pairing-request broadcasts: if the requesting address matches any device saved
 * in DeviceStore, it sets a fixed PIN and continues bonding through PairingHelper; otherwise it
 * returns without acting.
 */
package cn.lanbebex.bluetoothsever;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.lanbebex.util.Logger;

/*
 * 收到保存过的门禁（经典蓝牙地址）的蓝牙配对请求时，自动设置PIN码并继续配对；
 * 其他设备的配对请求交给系统，由用户确认
 */
public class BluetoothPinReceiver extends BroadcastReceiver {

    String pinCode="0000";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.debug("BluetoothPinReceiver", "收到pin码匹配广播：" + device.getAddress());
            boolean storedDoor = false;
            List stored = new DeviceStore(context).getDevices();
            for (int i = 0; i < stored.size(); i++) {
                // Colons are stripped and case ignored, so "AA:BB:CC" matches a stored "aabbcc";
                // the loop keeps going after a match.
                storedDoor |= device.getAddress().replace(":", "").equalsIgnoreCase(
                        ((DeviceInfo) stored.get(i)).getRemoteAddress().replace(":", ""));
            }
            if (!storedDoor) {
                // Unmatched requests are left untouched for the system to handle.
                return;
            }
            try {

                PairingHelper.setPin(device.getClass(), device, pinCode); // 设置配对PIN码

                PairingHelper.createBond(device.getClass(), device);
            } catch (Exception e) {
                // Errors from PairingHelper are only printed.
                e.printStackTrace();
            }

        }
    }

}

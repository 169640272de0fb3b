/*
 * Answers system pairing-request broadcasts by supplying the fixed PIN in pinCode and then asking
 * PairingHelper to bond with the requesting device, so pairing goes ahead without the user typing
 * a PIN.
 */
package cn.lanbebex.bluetoothsever;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.util.Logger;

/*
 * 收到蓝牙配对请求时，自动设置PIN码并继续配对
 */
public class BluetoothPinReceiver extends BroadcastReceiver {

    /**
     * The same PIN is sent for every pairing request this receiver handles.
     */
    String pinCode="0000";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger.debug("BluetoothPinReceiver", "收到pin码匹配广播：" + device.getAddress());
            // The PIN is set before bonding is requested; a failure in either call is only
            // printed, so the broadcast is otherwise ignored.
            try {

                PairingHelper.setPin(device.getClass(), device, pinCode); // 设置配对PIN码

                PairingHelper.createBond(device.getClass(), device);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}

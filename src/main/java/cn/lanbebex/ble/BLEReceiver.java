/*
 * Relays UartService broadcasts for the Bluetooth screen. Once services are discovered it sets up
 * notifications and writes FIRST_COMMAND. Each data packet is wrapped in a Bundle under "msg" and
 * posted to the activity handler, with the message type chosen by length.
 */
package cn.lanbebex.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.lanbebex.util.Logger;

/**
 * 蓝牙开门界面收到的 UartService 广播：发现服务后打开通知并发出第一句指令，收到的数据交给 handler
 */
public class BLEReceiver extends BroadcastReceiver {
	private BLEActivity activity;

	public BLEReceiver(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED")) {
			// Holds activity.lock through setup and the 500 ms wait, so other code synchronizing
			// on it waits until FIRST_COMMAND is written.
			synchronized (activity.lock) {
				try {
					activity.uartService.discoverCharacteristics();
					activity.uartService.enableNotification();
					Thread.sleep(500);
					activity.uartService.sendData(AutoOpenHandler.FIRST_COMMAND);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (action.equals("cn.lanbebex.ACTION_DATA_AVAILABLE")) {
			byte[] data = intent.getByteArrayExtra("cn.lanbebex.EXTRA_DATA");
			if (data == null) {
				return;
			}
			Message msg = activity.handler.obtainMessage();
			// A length other than 14 or 8 leaves what at 0, which BLEHandler ignores.
			if (data.length == 14) {
				msg.what = AutoOpenHandler.MSG_SEED;
			} else if (data.length == 8) {
				msg.what = AutoOpenHandler.MSG_RESULT;
			}
			Bundle b = new Bundle();
			b.putByteArray("msg", data);
			msg.setData(b);
			activity.handler.sendMessage(msg);
		} else if (action.equals("cn.lanbebex.ACTION_GATT_DISCONNECTED")) {
			Logger.info("BLEActivity", "蓝牙连接断开");
		} else if (action.equals("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART")) {
			// A device without the UART service is disconnected with no message to the user.
			if (activity.uartService != null) {
				activity.uartService.disconnect();
			}
		}
	}
}

/*
 * Relays UartService broadcasts for the auto-open service. Once services are discovered it enables
 * characteristics and notifications, waits, and writes FIRST_COMMAND. Each data packet is wrapped
 * in a Bundle under "msg" and posted to the service handler, with the message type chosen by
 * length.
 */
package cn.lanbebex.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.lanbebex.util.Logger;

/**
 * 自动开门时 UartService 的广播：发现服务后打开通知并发出第一句指令，收到的数据交给 handler
 */
public class AutoOpenReceiver extends BroadcastReceiver {
	private AutoOpenServices service;

	public AutoOpenReceiver(AutoOpenServices service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED")) {
			try {
				service.uartService.discoverCharacteristics();
				service.uartService.enableNotification();
				// Waits 500 ms after enabling notifications before the first write, and blocks the
				// thread running onReceive meanwhile.
				Thread.sleep(500);
				service.uartService.sendData(AutoOpenHandler.FIRST_COMMAND);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals("cn.lanbebex.ACTION_DATA_AVAILABLE")) {
			byte[] data = intent.getByteArrayExtra("cn.lanbebex.EXTRA_DATA");
			if (data == null) {
				return;
			}
			Message msg = service.handler.obtainMessage();
			// A length other than 14 or 8 leaves what at the obtainMessage default of 0, which the
			// handler's switch ignores.
			if (data.length == 14) {
				msg.what = AutoOpenHandler.MSG_SEED;
			} else if (data.length == 8) {
				msg.what = AutoOpenHandler.MSG_RESULT;
			}
			Bundle b = new Bundle();
			b.putByteArray("msg", data);
			msg.setData(b);
			service.handler.sendMessage(msg);
		} else if (action.equals("cn.lanbebex.ACTION_GATT_DISCONNECTED")) {
			Logger.i("BLE  Service", "蓝牙连接断开");
		} else if (action.equals("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART")) {
			// A device without the UART service is disconnected; nothing else reports it.
			if (service.uartService != null) {
				service.uartService.disconnect();
			}
		}
	}
}

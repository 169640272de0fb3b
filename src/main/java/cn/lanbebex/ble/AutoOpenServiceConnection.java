/*
 * Holds the bound UartService on the auto-open service while the binding lasts, initializing it on
 * connect and clearing it on disconnect.
 */
package cn.lanbebex.ble;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 绑定 UartService 后初始化蓝牙
 */
public class AutoOpenServiceConnection implements ServiceConnection {
	private AutoOpenServices service;

	public AutoOpenServiceConnection(AutoOpenServices service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		// A binder of another type leaves uartService unchanged.
		if (!(rawBinder instanceof LocalBinder)) {
			return;
		}
		service.uartService = ((LocalBinder) rawBinder).getService();
		// A failed initialize is only logged, so uartService stays set even though Bluetooth did
		// not start.
		if (!service.uartService.initialize()) {
			Log.e("BLE  Service", "Unable to initialize Bluetooth");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		service.uartService = null;
	}
}

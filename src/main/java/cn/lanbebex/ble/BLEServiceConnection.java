/*
 * Stores the bound UartService on the Bluetooth screen and initializes it, clearing it on
 * disconnect.
 */
package cn.lanbebex.ble;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 绑定 UartService 后初始化蓝牙
 */
public class BLEServiceConnection implements ServiceConnection {
	private BLEActivity activity;

	public BLEServiceConnection(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		// A binder of another type leaves uartService unchanged.
		if (!(rawBinder instanceof LocalBinder)) {
			return;
		}
		activity.uartService = ((LocalBinder) rawBinder).getService();
		// Unlike the auto-open service, a failed initialize closes the screen.
		if (!activity.uartService.initialize()) {
			Log.e("BLEActivity", "Unable to initialize Bluetooth");
			activity.finish();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.uartService = null;
	}
}

/*
 * Timer task that stops a discovery that is still running. If no saved door was matched, it tells
 * the handler, so the UI thread hides progress and shows the no-devices message.
 */
package cn.lanbebex.bluetoothsever;

import java.util.TimerTask;

/**
 * 搜索 10 秒后停止
 */
public class DiscoveryTimerTask extends TimerTask {
	private SearchDeviceActivity activity;

	public DiscoveryTimerTask(SearchDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bluetoothAdapter != null && activity.bluetoothAdapter.isDiscovering()) {
			activity.bluetoothAdapter.cancelDiscovery();
		}
		if (activity.deviceStore.getDevices().size() == 0) {
			activity.handler.sendEmptyMessage(MessageHandler.MSG_NO_DEVICE);
		}
	}
}

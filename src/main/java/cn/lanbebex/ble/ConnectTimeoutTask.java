/*
 * Timer task posting MSG_TIMEOUT to the activity handler, so onOpenTimeout runs on the handler
 * thread, not the timer thread.
 */
package cn.lanbebex.ble;

import java.util.TimerTask;

/**
 * 连接门禁 6 秒未完成开门即超时
 */
public class ConnectTimeoutTask extends TimerTask {
	private BLEActivity activity;

	public ConnectTimeoutTask(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(BLEHandler.MSG_TIMEOUT);
	}
}

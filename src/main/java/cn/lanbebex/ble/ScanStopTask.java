/*
 * Ends a scan by posting MSG_SCAN_END to the activity's handler, because a TimerTask runs on the
 * timer's own thread, not the UI thread.
 */
package cn.lanbebex.ble;

import java.util.TimerTask;

/**
 * 搜索 4 秒后仍未找到设备时结束
 */
public class ScanStopTask extends TimerTask {
	private BLEActivity activity;

	public ScanStopTask(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(BLEHandler.MSG_SCAN_END);
	}
}

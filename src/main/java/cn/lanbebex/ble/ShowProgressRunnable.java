/*
 * Switches the screen to its connecting state by showing the animation layout and hiding the
 * device list. Because it changes views, it must run on the UI thread.
 */
package cn.lanbebex.ble;

import android.view.View;

/**
 * 连接时显示加载动画，隐藏设备列表
 */
public class ShowProgressRunnable implements Runnable {
	private BLEActivity activity;

	public ShowProgressRunnable(BLEActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.gifLayout.setVisibility(View.VISIBLE);
		activity.listLayout.setVisibility(View.GONE);
	}
}

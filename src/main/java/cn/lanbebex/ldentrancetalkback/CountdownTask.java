/*
 * Timer task that posts MSG_COUNTDOWN to the registration screen's handler once per period.
 */
package cn.lanbebex.ldentrancetalkback;

import java.util.TimerTask;

/**
 * 验证码倒计时，每秒通知一次界面
 */
public class CountdownTask extends TimerTask {
	private RegisterNewActivity activity;

	public CountdownTask(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs on the Timer's own thread, so it only sends a message; any screen update
		// happens in the handler.
		activity.handler.sendEmptyMessage(RegisterNewHandler.MSG_COUNTDOWN);
	}
}

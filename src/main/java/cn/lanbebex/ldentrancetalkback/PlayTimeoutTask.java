/*
 * Runs on a Timer thread and only posts MSG_TIMEOUT to the activity's handler, so the toast and
 * finish run on the handler's thread.
 */
package cn.lanbebex.ldentrancetalkback;

import java.util.TimerTask;

/**
 * 通话一分钟后超时
 */
public class PlayTimeoutTask extends TimerTask {
	private AnychatPlayActivity activity;

	public PlayTimeoutTask(AnychatPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(PlayHandler.MSG_TIMEOUT);
	}
}

/*
 * Ends the video call screen on MSG_TIMEOUT by showing a toast and finishing AnychatPlayActivity
 * on the looper of the thread that created this handler. Other codes are ignored.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Handler;
import android.os.Message;

/**
 * 视频通话界面：1 通话超时，结束并关闭界面
 */
public class PlayHandler extends Handler {
	static final int MSG_TIMEOUT = 1;

	private AnychatPlayActivity activity;

	public PlayHandler(AnychatPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_TIMEOUT) {
			activity.showToast("通话时间已到");
			activity.finish();
		}
	}
}

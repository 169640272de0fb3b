/*
 * Shows msg.obj, which must be a String, as a toast for every result. Only MSG_OK finishes
 * PrizeActivity, so MSG_FAIL or any other code leaves the user on the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 领奖结果：提示后关闭界面（失败时留在界面）
 */
public class PrizeHandler extends Handler {
	static final int MSG_OK = 1;
	static final int MSG_FAIL = 2;

	private PrizeActivity activity;

	public PrizeHandler(PrizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		if (msg.what == MSG_OK) {
			activity.finish();
		}
	}
}

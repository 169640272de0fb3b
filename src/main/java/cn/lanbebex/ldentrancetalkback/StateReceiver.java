/*
 * Handles the main-screen state broadcast. Each intent's "msg" extra shows or hides the activity's
 * red-dot image in place.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 主界面状态广播：msg 为 "hongdian" 时显示新公告红点，"hongdian_gone" 时隐藏
 */
public class StateReceiver extends BroadcastReceiver {
	/**
	 * Read on every broadcast, so the receiver must not outlive the activity it points at.
	 */
	private MainActivity activity;

	public StateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		// The red dot may not be bound yet, and some intents may carry no "msg". Both cases are
		// dropped quietly.
		if (activity.hongdianImage == null || msg == null) {
			return;
		}
		if (msg.equals("hongdian")) {
			activity.hongdianImage.setVisibility(View.VISIBLE);
		} else if (msg.equals("hongdian_gone")) {
			activity.hongdianImage.setVisibility(View.GONE);
		}
	}
}

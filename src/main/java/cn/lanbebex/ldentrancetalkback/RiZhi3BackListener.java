/*
 * Back button for RiZhi3Activity; it only finishes the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭记录界面
 */
public class RiZhi3BackListener implements View.OnClickListener {
	private RiZhi3Activity activity;

	public RiZhi3BackListener(RiZhi3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

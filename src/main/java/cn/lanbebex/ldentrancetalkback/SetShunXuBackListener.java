/*
 * Back button for SetShunXuActivity; it only finishes the screen and starts no save.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭呼叫顺序界面
 */
public class SetShunXuBackListener implements View.OnClickListener {
	private SetShunXuActivity activity;

	public SetShunXuBackListener(SetShunXuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

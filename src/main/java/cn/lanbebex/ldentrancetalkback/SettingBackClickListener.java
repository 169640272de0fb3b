/*
 * Back button for UserSettingActivity; it only finishes the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭设置界面
 */
public class SettingBackClickListener implements View.OnClickListener {
	private UserSettingActivity activity;

	public SettingBackClickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Opens DoorActivity from the settings screen. UserSettingActivity stays on the back stack, so
 * leaving DoorActivity returns to settings.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.view.View;

import cn.lanbebex.shortcut.DoorActivity;

/**
 * 快捷方式：选择要放到桌面的门
 */
public class QuickSettingClickListener implements View.OnClickListener {
	private UserSettingActivity activity;

	public QuickSettingClickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DoorActivity.class));
	}
}

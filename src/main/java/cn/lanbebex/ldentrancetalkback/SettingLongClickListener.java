/*
 * A long press on the settings button opens UserSettingActivity directly. Returning true consumes
 * the event, so the tap menu does not also open.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.view.View;

/**
 * 长按设置按钮：打开设置界面（呼叫、快捷方式、视频、蓝牙、密码）
 */
public class SettingLongClickListener implements View.OnLongClickListener {
	private MainActivity activity;

	public SettingLongClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		Intent intent = new Intent(activity, UserSettingActivity.class);
		activity.startActivity(intent);
		return true;
	}
}

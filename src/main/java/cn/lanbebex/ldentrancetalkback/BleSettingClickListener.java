/*
 * Toggles the automatic BLE door setting. It flips the activity's flag, stores it as 1 or 0 under
 * the ble preference, and updates the switch image.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

/**
 * 蓝牙自动开门：切换开关（主界面前台时按此开关启动自动开门服务）
 */
public class BleSettingClickListener implements View.OnClickListener {
	private UserSettingActivity activity;

	public BleSettingClickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bleEnabled = !activity.bleEnabled;
		// Stored as an int, so 1 means on.
		BackstageProperty.Creat().setValuePreferences(activity, "ble", activity.bleEnabled ? 1 : 0);
		activity.setSelectImage(activity.bleSelectImage, activity.bleEnabled);
	}
}

/*
 * Opens the door-password settings screen from the user settings screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.view.View;

import cn.lanbebex.Passwrod.SetPassWordActivity;

/**
 * 开门密码设置
 */
public class PassSettingClickListener implements View.OnClickListener {
	private UserSettingActivity activity;

	public PassSettingClickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SetPassWordActivity.class));
	}
}

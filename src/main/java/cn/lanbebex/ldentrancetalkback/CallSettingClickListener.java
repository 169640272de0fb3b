/*
 * Opens SetPeopleActivity, the member and call setup screen, when the call settings entry is
 * tapped.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.view.View;

/**
 * 呼叫设置：房间成员和呼叫方式
 */
public class CallSettingClickListener implements View.OnClickListener {
	private UserSettingActivity activity;

	public CallSettingClickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SetPeopleActivity.class));
	}
}

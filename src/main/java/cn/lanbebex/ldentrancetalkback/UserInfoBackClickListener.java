/*
 * Closes the member information screen when the back button is clicked.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭成员信息界面
 */
public class UserInfoBackClickListener implements View.OnClickListener {
	private UserInformationActivity activity;

	public UserInfoBackClickListener(UserInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Back button for SetPeopleActivity; it only finishes the screen.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭成员设置界面
 */
public class SetPeopleBackListener implements View.OnClickListener {
	private SetPeopleActivity activity;

	public SetPeopleBackListener(SetPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

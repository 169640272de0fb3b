/*
 * Opens the activity's add-member dialog when the attached view is tapped.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 添加成员：弹出填写姓名和电话的对话框
 */
public class AddUserClickListener implements View.OnClickListener {
	private SetPeopleActivity activity;

	public AddUserClickListener(SetPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAddUserDialog();
	}
}

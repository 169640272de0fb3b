/*
 * Handles the three action buttons on the member information screen. The button is chosen by the
 * number given at construction.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 成员信息界面的按钮：1 提交（审核通过，带租期），2 删除成员，3 撤回申请
 */
public class UserInfoButtonClickListener implements View.OnClickListener {
	private UserInformationActivity activity;
	private int which;

	public UserInfoButtonClickListener(UserInformationActivity activity, int which) {
		this.activity = activity;
		this.which = which;
	}

	@Override
	public void onClick(View v) {
		// Case 1 sends optype 3 with the member id and the lease end typed into dateEditText. Case
		// 2 only opens a confirmation dialog. Case 3 sends optype 4, and other numbers do nothing.
		switch (which) {
		case 1:
			activity.requestData("optype=3&userId=" + activity.memberId + "&limitTime="
					+ activity.dateEditText.getText().toString());
			break;
		case 2:
			activity.showDeleteDialog();
			break;
		case 3:
			activity.requestData("optype=4&userId=" + activity.memberId);
			break;
		default:
			break;
		}
	}
}

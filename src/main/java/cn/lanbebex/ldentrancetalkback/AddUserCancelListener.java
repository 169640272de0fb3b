/*
 * Cancels the add-member dialog and clears the activity's dialog reference, so the activity no
 * longer holds the dismissed dialog.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 取消添加成员
 */
public class AddUserCancelListener implements DialogInterface.OnClickListener {
	private SetPeopleActivity activity;

	public AddUserCancelListener(SetPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.dialog = null;
	}
}

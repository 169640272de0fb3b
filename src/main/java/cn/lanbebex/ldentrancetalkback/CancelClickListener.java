/*
 * Dismisses the delete confirmation dialog and does nothing else, so nothing is deleted.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 取消删除
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
	private UserInformationActivity activity;

	public CancelClickListener(UserInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing is the whole effect of choosing cancel.
		dialog.dismiss();
	}
}

/*
 * When the delete confirmation is accepted, sends the delete-member request for the member this
 * screen shows.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 确认删除成员
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
	private UserInformationActivity activity;

	public ConfirmClickListener(UserInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The query fragment carries optype 2 and the screen's memberId; the activity builds the
		// rest of the request.
		activity.requestData("optype=2&userId=" + activity.memberId);
	}
}

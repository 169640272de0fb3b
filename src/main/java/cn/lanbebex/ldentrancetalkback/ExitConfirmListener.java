/*
 * Closes the web page screen when the exit confirmation is accepted.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 确认退出网页
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
	private ShangpinWebActivity activity;

	public ExitConfirmListener(ShangpinWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

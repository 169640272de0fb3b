/*
 * Dismisses the exit confirmation dialog and leaves the web page open.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;

/**
 * 取消退出
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {
	private ShangpinWebActivity activity;

	public ExitCancelListener(ShangpinWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

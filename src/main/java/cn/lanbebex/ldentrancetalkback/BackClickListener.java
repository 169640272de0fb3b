/*
 * Closes the given MasterInformationActivity by calling finish on it whenever a view using this
 * listener is clicked.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭户主信息界面
 */
public class BackClickListener implements View.OnClickListener {
	private MasterInformationActivity activity;

	public BackClickListener(MasterInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Closes the apply-as-tenant screen when the back button is clicked.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭申请租客界面
 */
public class ZuKeBackListener implements View.OnClickListener {
	private ToBeZuKeActivity activity;

	public ZuKeBackListener(ToBeZuKeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Closes the become-owner screen when its back view is tapped.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭申请户主界面
 */
public class HuZhuBackListener implements View.OnClickListener {
	private ToBeHuZhuActivity activity;

	public HuZhuBackListener(ToBeHuZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

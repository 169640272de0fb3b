/*
 * Closes the join-as-member screen when the back view is tapped, returning to whatever screen
 * started it.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭申请成员界面
 */
public class ChengYuanBackListener implements View.OnClickListener {
	private ToBeChengYuanActivity activity;

	public ChengYuanBackListener(ToBeChengYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

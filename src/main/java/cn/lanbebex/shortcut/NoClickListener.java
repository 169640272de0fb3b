/*
 * Cancel button handler: finishes SetIcoActivity without creating any shortcut.
 */
package cn.lanbebex.shortcut;

import android.view.View;

/**
 * 取消创建快捷方式
 */
public class NoClickListener implements View.OnClickListener {
	private SetIcoActivity activity;

	public NoClickListener(SetIcoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

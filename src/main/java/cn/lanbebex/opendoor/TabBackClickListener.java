/*
 * Click handler that finishes the MachineActivity it was given, closing that screen.
 */
package cn.lanbebex.opendoor;

import android.view.View;

/**
 * 返回：关闭门禁列表界面
 */
public class TabBackClickListener implements View.OnClickListener {
	private MachineActivity activity;

	public TabBackClickListener(MachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

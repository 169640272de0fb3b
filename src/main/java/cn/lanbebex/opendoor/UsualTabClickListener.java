/*
 * Click handler that asks MachineActivity to show page 0, which MachinePageChangeListener treats
 * as the usual tab.
 */
package cn.lanbebex.opendoor;

import android.view.View;

/**
 * 点击“常用”标签
 */
public class UsualTabClickListener implements View.OnClickListener {
	private MachineActivity activity;

	public UsualTabClickListener(MachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setCurrentPage(0);
	}
}

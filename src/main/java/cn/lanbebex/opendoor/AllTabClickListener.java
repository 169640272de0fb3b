/*
 * Click handler that asks MachineActivity to show page 1, the index MachinePageChangeListener
 * treats as the all tab.
 */
package cn.lanbebex.opendoor;

import android.view.View;

/**
 * 点击“全部”标签
 */
public class AllTabClickListener implements View.OnClickListener {
	private MachineActivity activity;

	public AllTabClickListener(MachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setCurrentPage(1);
	}
}

/*
 * Mirror of the in-door rule: checking outCheckBox clears inCheckBox, and unchecking it leaves
 * inCheckBox unchanged.
 */
package cn.lanbebex.shortcut;

import android.view.View;

/**
 * 选择“出门”，与另一项互斥
 */
public class OutCheckListener implements View.OnClickListener {
	private SetIcoActivity activity;

	public OutCheckListener(SetIcoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.outCheckBox.isChecked()) {
			activity.inCheckBox.setChecked(false);
		}
	}
}

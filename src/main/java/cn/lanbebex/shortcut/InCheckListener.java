/*
 * Keeps the two direction checkboxes exclusive: checking inCheckBox clears outCheckBox, while
 * unchecking it changes nothing, so both can end up unchecked.
 */
package cn.lanbebex.shortcut;

import android.view.View;

/**
 * 选择“进门”，与另一项互斥
 */
public class InCheckListener implements View.OnClickListener {
	private SetIcoActivity activity;

	public InCheckListener(SetIcoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.inCheckBox.isChecked()) {
			activity.outCheckBox.setChecked(false);
		}
	}
}

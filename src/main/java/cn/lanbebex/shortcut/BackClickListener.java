/*
 * Closes the door list when clicked by finishing the DoorActivity passed in at construction.
 */
package cn.lanbebex.shortcut;

import android.view.View;

/**
 * 返回：关闭门列表
 */
public class BackClickListener implements View.OnClickListener {
	private DoorActivity activity;

	public BackClickListener(DoorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

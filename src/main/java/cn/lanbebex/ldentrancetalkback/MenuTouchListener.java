/*
 * Closes the main screen's popup menu on any touch reaching this view while the menu is showing.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点到弹出菜单的空白处时关闭菜单
 */
public class MenuTouchListener implements View.OnTouchListener {
	private MainActivity activity;

	public MenuTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.menuPopup != null && activity.menuPopup.isShowing()) {
			activity.menuPopup.dismiss();
		}
		// Returning false leaves the touch unconsumed, so the view's normal handling still runs.
		return false;
	}
}

/*
 * A tap on the settings button shows MainActivity's popup menu through showMenu.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 右上角设置按钮：显示弹出菜单
 */
public class SettingClickListener implements View.OnClickListener {
	private MainActivity activity;

	public SettingClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showMenu();
	}
}

/*
 * Confirm handler that creates the shortcut under the trimmed typed name, falling back to the
 * door's name, and then closes the screen.
 */
package cn.lanbebex.shortcut;

import android.view.View;

import cn.lanbebex.util.ToastUtil;

/**
 * 确定：用输入的名称（为空时用门的名称）创建桌面快捷方式
 */
public class YesClickListener implements View.OnClickListener {
	private SetIcoActivity activity;

	public YesClickListener(SetIcoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = activity.nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			name = activity.doorName;
		}
		// The name is still empty here only when both the field and doorName are empty; the screen
		// then stays open and shows a prompt.
		if (name.length() == 0) {
			ToastUtil.show(activity, "请输入快捷方式名称");
			return;
		}
		activity.createShortcut(name);
		activity.finish();
	}
}

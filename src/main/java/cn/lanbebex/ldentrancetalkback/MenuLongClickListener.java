/*
 * A long press on the about entry switches the Logger level between 0 and 2 and shows a toast
 * naming the new state.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;

/**
 * 长按“关于”：打开或关闭调试日志
 */
public class MenuLongClickListener implements View.OnLongClickListener {
	private MainActivity activity;

	public MenuLongClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// Any non-zero level counts as on, so the next press always resets it to 0.
		if (Logger.level != 0) {
			Logger.level = 0;
			ToastUtil.show(activity, "调试日志已关闭");
		} else {
			Logger.level = 2;
			ToastUtil.show(activity, "调试日志已打开");
		}
		// Returning true consumes the long press, so the normal click does not also fire.
		return true;
	}
}

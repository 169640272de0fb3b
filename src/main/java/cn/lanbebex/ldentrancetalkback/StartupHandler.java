/*
 * Routes the splash screen on the main thread: OPEN_MAIN goes to MainActivity and OPEN_REGISTER to
 * RegisterNewActivity. AppStartActivity is then finished so Back does not return to it.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 启动页结果：1 进入主界面，2 进入注册界面
 */
public class StartupHandler extends Handler {
	static final int OPEN_MAIN = 1;
	static final int OPEN_REGISTER = 2;

	private AppStartActivity activity;

	public StartupHandler(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 启动页已离开前台时不再跳转
		if (activity.paused || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		switch (msg.what) {
		case OPEN_MAIN:
			intent.setClass(activity, MainActivity.class);
			break;
		case OPEN_REGISTER:
			intent.setClass(activity, RegisterNewActivity.class);
			break;
		default:
			// Unknown codes neither navigate nor finish the splash screen.
			return;
		}
		activity.startActivity(intent);
		activity.finish();
	}
}

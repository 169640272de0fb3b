/*
 * Runs on a worker thread: waits SPLASH_MS, auto-logs in with the saved username and password,
 * then tells StartupHandler which screen to open.
 */
package cn.lanbebex.ldentrancetalkback;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.web.WebService;

/**
 * 启动页后台：显示片刻后用保存的账号自动登录。账号有误转到注册，其余（成功或网络不通）进入主界面。
 */
public class StartupRunnable implements Runnable {
	private static final String TAG = "StartupRunnable";
	private static final long SPLASH_MS = 1500;

	private AppStartActivity activity;

	public StartupRunnable(AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// An interrupt only shortens the wait; startup continues.
			Thread.sleep(SPLASH_MS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If the splash screen was paused during the wait, no login is attempted. StartupHandler
		// checks paused again because it can change after a message is sent.
		if (activity.paused) {
			return;
		}
		String username = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
		String password = BackstageProperty.Creat().getValueStrPreferences(activity, "password");
		// If either saved field is empty, the registration screen opens without any login attempt.
		if (username.length() == 0 || password.length() == 0) {
			activity.handler.sendEmptyMessage(StartupHandler.OPEN_REGISTER);
			return;
		}
		int result = UserSession.login(activity, username, password,
				WebService.WebServiceCreat().getAndroidCode(activity));
		Logger.i(TAG, "自动登录结果：" + result);
		// Only MAG_LOG_FAILURE leads to registration. Success, an unreachable server or any other
		// code opens the main screen.
		if (result == WebService.MAG_LOG_FAILURE) {
			activity.handler.sendEmptyMessage(StartupHandler.OPEN_REGISTER);
		} else {
			activity.handler.sendEmptyMessage(StartupHandler.OPEN_MAIN);
		}
	}
}

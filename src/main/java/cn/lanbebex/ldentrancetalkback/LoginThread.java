/*
 * Runs a blocking login off the main thread and forwards its integer result to the main screen's
 * handler.
 */
package cn.lanbebex.ldentrancetalkback;

import cn.lanbebex.util.UserSession;

/**
 * 主界面后台登录，结果（WebService.MAG_LOG_*）交给主界面 handler
 */
public class LoginThread implements Runnable {
	private MainActivity activity;
	private String username;
	private String password;
	private String deviceId;

	public LoginThread(MainActivity activity, String username, String password, String deviceId) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		int result = UserSession.login(activity, username, password, deviceId);
		// The result code itself becomes the message's what, so the handler must switch on the
		// login result values.
		activity.handler.sendEmptyMessage(result);
	}
}

/*
 * Runs UserSession.login off the main thread with the credentials passed in, then sends the
 * returned status code itself as the message what.
 */
package cn.lanbebex.ldentrancetalkback;

import cn.lanbebex.util.UserSession;

/**
 * 重新登录以刷新房间，结果（WebService.MAG_LOG_*）交给 handler
 */
public class RefreshRoomsThread implements Runnable {
	private MyRoomsActivity activity;
	private String username;
	private String password;
	private String deviceId;

	public RefreshRoomsThread(MyRoomsActivity activity, String username, String password, String deviceId) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		// RoomsHandler treats only WebService.MAG_LOG_SUCCES as success, so any other value
		// returned here shows the refresh failure toast.
		int result = UserSession.login(activity, username, password, deviceId);
		activity.handler.sendEmptyMessage(result);
	}
}

/*
 * Logs in with the given credentials on a worker thread. It sets loginInProgress first, then posts
 * MSG_LOGIN_DONE with the result code in arg1, so the handler clears the flag and starts the
 * socket on success.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.util.UserSession;

/**
 * 会话缺少账号信息时用保存的账号重新登录
 */
public class LoginTask implements Runnable {
	private AnychatService service;
	private String username;
	private String password;
	private String androidSn;

	public LoginTask(AnychatService service, String username, String password, String androidSn) {
		this.service = service;
		this.username = username;
		this.password = password;
		this.androidSn = androidSn;
	}

	@Override
	public void run() {
		service.loginInProgress = true;
		int result = UserSession.login(service, username, password, androidSn);
		service.messageHandler.obtainMessage(MessageHandler.MSG_LOGIN_DONE, result, 0).sendToTarget();
	}
}

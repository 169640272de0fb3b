/*
 * Checks the saved credentials on a worker thread when the service starts itself. It sets
 * loginInProgress, logs in only if both a saved username and a saved password exist, and always
 * posts MSG_LOGIN_DONE with the result. The handler then clears the flag and starts the socket
 * only on success.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.web.WebService;

/**
 * 服务自动启动（开机、守护、系统重建）时先验证保存的账号密码，通过后再启动门禁长连接
 */
public class PasswordVerifyTask implements Runnable {
	private AnychatService service;

	public PasswordVerifyTask(AnychatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.loginInProgress = true;
		String username = BackstageProperty.Creat().getValueStrPreferences(service, "username");
		String password = BackstageProperty.Creat().getValueStrPreferences(service, "password");
		int result = WebService.MAG_LOG_FAILURE;
		// An empty saved username or password skips the server and reports MAG_LOG_FAILURE, so no
		// socket is started.
		if (username.length() != 0 && password.length() != 0) {
			result = UserSession.login(service, username, password, WebService.WebServiceCreat().getAndroidCode(service));
		} else {
			Logger.e("AnychatService", "没有保存的账号，不启动连接");
		}
		service.messageHandler.obtainMessage(MessageHandler.MSG_LOGIN_DONE, result, 0).sendToTarget();
	}
}

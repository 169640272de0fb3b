/*
 * Runs the service's door-server socket lifecycle on the handler thread. Start requests build a
 * SocketClient that reports back to this handler and relays arriving messages as broadcasts. A
 * drop or read failure discards the client and schedules a restart 30 seconds later. A completed
 * background login starts the socket only when it succeeded. Call timeouts toast and hang up.
 */
package cn.lanbebex.anychat;

import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.socket.MessageArrivalCallBack;
import cn.lanbebex.socket.SocketClient;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.web.WebService;

/**
 * 后台通话服务的消息：4 启动门禁长连接，5 长连接状态（断开后 30 秒重连），
 * 6 呼叫超时挂断，7 后台登录完成（成功则启动长连接）
 */
public class MessageHandler extends Handler {
	static final int MSG_START_SOCKET = 4;
	/**
	 * Shares its message number with SocketClient, because the client is handed this handler and
	 * reports its state through it.
	 */
	static final int MSG_SOCKET_STATE = SocketClient.MSG_STATE;
	static final int MSG_CALL_TIMEOUT = 6;
	static final int MSG_LOGIN_DONE = 7;

	private static final String TAG = "AnychatService";

	private AnychatService service;

	public MessageHandler(AnychatService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_SOCKET:
			// A live client is kept, so repeated start requests do not open a second connection.
			// Only a missing or closed one is replaced.
			if (service.socketClient == null || service.socketClient.closed) {
				String imei = WebService.WebServiceCreat().getAndroidCode(service);
				String password = BackstageProperty.Creat().getValueStrPreferences(service, "password");
				service.socketClient = new SocketClient(this, imei, password, new MessageArrivalCallBack() {
					@Override
					public void arrivaled(String message) {
						service.broadcastMessage(message);
					}
				});
				service.socketClient.start();
			}
			break;
		case MSG_SOCKET_STATE:
			Logger.i(TAG, "socket状态：" + msg.arg1);
			if (msg.arg1 == SocketClient.CONNECT_SUCCESE) {
				service.broadcastMessage("socket连接成功");
			} else if (msg.arg1 == SocketClient.CONNECT_FAIL || msg.arg1 == SocketClient.READ_FAIL) {
				service.broadcastMessage("socket连接断开");
				// Only the first failure report from a client schedules a retry. For example,
				// CONNECT_FAIL at 0 s restarts at 30 s, and a later READ_FAIL finds socketClient
				// null and does nothing.
				if (service.socketClient != null && !service.socketClient.closed) {
					service.socketClient.closed = true;
					service.socketClient = null;
					sendEmptyMessageDelayed(MSG_START_SOCKET, 30000L);
				}
			} else if (msg.arg1 == SocketClient.CONNECT_NEED_CLOSE) {
				// Cancels any pending 30-second retry.
				removeMessages(MSG_START_SOCKET);
			}
			break;
		case MSG_CALL_TIMEOUT:
			ToastUtil.show(service, service.getString(R.string.requestTimeout));
			service.hangUp();
			break;
		case MSG_LOGIN_DONE:
			// Cleared before the result is checked, so another login may start even after a
			// failure.
			service.loginInProgress = false;
			if (msg.arg1 == WebService.MAG_LOG_SUCCES) {
				sendEmptyMessage(MSG_START_SOCKET);
			} else {
				Logger.e(TAG, "后台登录失败：" + msg.arg1);
			}
			break;
		default:
			break;
		}
	}
}

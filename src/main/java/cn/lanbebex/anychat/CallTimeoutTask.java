/*
 * Timer task that posts the call-timeout message to the service handler; the toast and hang-up
 * then run on the handler's thread, not on the timer thread.
 */
package cn.lanbebex.anychat;

import java.util.TimerTask;

/**
 * 拨出 30 秒无人接听时挂断
 */
public class CallTimeoutTask extends TimerTask {
	private AnychatService service;

	public CallTimeoutTask(AnychatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.messageHandler.sendEmptyMessage(MessageHandler.MSG_CALL_TIMEOUT);
	}
}

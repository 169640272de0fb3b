/*
 * Places a call through the service's socket client on a background thread. If no client exists it
 * asks the handler to start one, then polls for it before calling or broadcasting a failure.
 */
package cn.lanbebex.anychat;

/**
 * 呼叫物业（0000）：通过门禁长连接发出呼叫，物业中心接听后从音视频服务器回呼。
 * 长连接未建立时先启动它，最多等 5 秒。
 */
public class ConnectThread extends Thread {
	private AnychatService service;
	private String number;
	private String userName;

	public ConnectThread(AnychatService service, String number, String userName) {
		this.service = service;
		this.number = number;
		this.userName = userName;
	}

	@Override
	public void run() {
		if (service.socketClient == null) {
			service.messageHandler.sendEmptyMessage(MessageHandler.MSG_START_SOCKET);
		}
		// Ten 500 ms sleeps set the 5-second limit, and the loop exits as soon as the handler
		// assigns socketClient. An interrupt only cuts one sleep short.
		for (int i = 0; i < 10 && service.socketClient == null; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (service.socketClient != null) {
			service.socketClient.callUser(userName, number);
			service.broadcastMessage("呼叫物业：" + number);
		} else {
			service.broadcastMessage("连接门禁服务器失败，无法呼叫");
		}
	}
}

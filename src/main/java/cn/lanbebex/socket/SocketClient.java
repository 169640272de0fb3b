/*
 * Runs one connection to SOCKET_HOST:SOCKET_PORT on its own thread. run connects with a 5 s
 * timeout, sends the login line, then reads newline-delimited messages and passes each one to the
 * callback until the socket is closed or the stream ends. Outgoing commands are JSON lines built
 * from the templates below and written on short-lived threads. send is synchronized so lines from
 * different threads never interleave.
 */
package cn.lanbebex.socket;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ServerConfig;

/**
 * 门禁推送长连接：连接后发送登录包，之后可发送心跳、呼叫门口机、开锁指令，
 * 收到的每行消息交给 MessageArrivalCallBack。连接状态通过 handler 的消息 5 通知
 * （arg1 为状态：0 成功，1 连接失败，2 读取失败，4 关闭）。
 */
public class SocketClient extends Thread {
	private static final String TAG = "SocketClient";

	/**
	 * Templates are filled with String.format, always with imei first; opentype and callId use %d,
	 * so they appear as bare JSON numbers.
	 */
	private static final String CONNECT_SIGN = "{\"imei\":\"%s\",\"type\":\"connect\", \"pw\":\"%s\"}";
	private static final String HEART_BEAT = "{\"imei\":\"%s\",\"type\":\"heartbeat\"}";
	private static final String CALL_AIM = "{\"imei\":\"%s\",\"type\":\"CALL\",\"aimId\":\"%s\",\"token\":\"0\"}";
	private static final String OPEN_LOCK = "{\"imei\":\"%s\",\"type\":\"OPEN_LOCK\",\"aimId\":\"%s\",\"opentype\":%d,\"callId\":%d}";

	public static final int CONNECT_SUCCESE = 0;
	public static final int CONNECT_FAIL = 1;
	public static final int READ_FAIL = 2;
	public static final int CONNECT_NEED_CLOSE = 4;
	public static final int MSG_STATE = 5;

	/** 强制关闭连接 */
	public boolean closed = false;

	private Handler handler;
	private String imei;
	private String password;
	private MessageArrivalCallBack callBack;
	private Socket socket = null;

	public SocketClient(Handler handler, String imei, String password, MessageArrivalCallBack callBack) {
		this.handler = handler;
		this.imei = imei;
		this.password = password;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ServerConfig.SOCKET_HOST, ServerConfig.SOCKET_PORT), 5000);
			// The login line goes out before CONNECT_SUCCESE is reported. If the connect or this
			// write throws, CONNECT_FAIL is sent and the thread ends without reading.
			send(String.format(CONNECT_SIGN, imei, password));
			sendState(CONNECT_SUCCESE, 0);
		} catch (Exception e) {
			Logger.e(TAG, "连接失败：" + e.toString());
			sendState(CONNECT_FAIL, 0);
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			// End of stream ends the loop without any state message; only an exception reports
			// READ_FAIL.
			while (!closed && (line = reader.readLine()) != null) {
				Logger.i(TAG, "收到消息：" + line);
				if (callBack != null) {
					callBack.arrivaled(line);
				}
			}
		} catch (Exception e) {
			// sendState(CONNECT_NEED_CLOSE) closes the socket, which makes the blocked readLine
			// throw. closed is already true by then, so a deliberate close is not reported as a
			// read failure.
			if (!closed) {
				Logger.e(TAG, "读取失败：" + e.toString());
				sendState(READ_FAIL, 0);
			}
		}
	}

	private synchronized void send(String msg) throws Exception {
		Logger.i(TAG, "发送：" + msg);
		OutputStream out = socket.getOutputStream();
		// The trailing newline delimits each message, matching the line-based framing used when
		// reading.
		out.write((msg + "\n").getBytes("UTF-8"));
		out.flush();
	}

	/**
	 * Each message gets its own thread so callers on the main thread do no network I/O. A missing
	 * connection is reported as CONNECT_FAIL and a write error as READ_FAIL.
	 */
	private void sendInBackground(final String msg) {
		new Thread() {
			public void run() {
				try {
					if (socket == null || !socket.isConnected()) {
						Logger.e(TAG, "未连接，无法发送：" + msg);
						sendState(CONNECT_FAIL, 0);
						return;
					}
					send(msg);
				} catch (Exception e) {
					e.printStackTrace();
					sendState(READ_FAIL, 0);
				}
			}
		}.start();
	}

	public void sendHeartbeat() {
		sendInBackground(String.format(HEART_BEAT, imei));
	}

	/**
	 * 呼叫门口机，code 为门口机编号
	 */
	public void callUser(String userStr, String code) {
		Logger.i(TAG, "呼叫：" + userStr);
		// userStr is only logged; the packet carries code as aimId.
		sendInBackground(String.format(CALL_AIM, imei, code));
	}

	/**
	 * 开锁，openType：1 刷卡，2 非通话中，3 通话中
	 */
	public void openLock(String aimId, int openType, int callId) {
		sendInBackground(String.format(OPEN_LOCK, imei, aimId, openType, callId));
	}

	/**
	 * 通知连接状态；CONNECT_NEED_CLOSE 同时断开连接
	 */
	public void sendState(int state, int code) {
		if (state == CONNECT_NEED_CLOSE) {
			closed = true;
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (handler != null) {
			handler.obtainMessage(MSG_STATE, state, code).sendToTarget();
		}
	}
}

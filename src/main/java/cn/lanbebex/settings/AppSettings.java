/*
 * Lazily created single instance, kept in a static field, holding call-related state shared
 * between screens. Every field is read and written directly through its getter and setter.
 */
package cn.lanbebex.settings;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用运行设置与通话状态（单例）：主界面 handler、通话中/拨号中标记、房间内可呼叫的用户、
 * 当前通话界面、是否显示本地视频、流量统计。
 */
public class AppSettings {
	private static AppSettings appSettings = null;

	private Handler handler = null;
	private Context context = null;
	private boolean inCall = false;
	private boolean dialing = false;
	private boolean showLocalVideo = false;
	private List roomUsers = new ArrayList();
	private Activity callActivity = null;
	private boolean bluetoothEnabledByApp = false;

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static AppSettings getInstance() {
		if (appSettings == null) {
			appSettings = new AppSettings();
		}
		return appSettings;
	}

	/**
	 * The handler and context are always replaced together.
	 */
	public void setHandler(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 蓝牙是否由本应用打开（离开主界面时只关闭自己打开的蓝牙）
	 */
	public boolean isBluetoothEnabledByApp() {
		return bluetoothEnabledByApp;
	}

	public void setBluetoothEnabledByApp(boolean bluetoothEnabledByApp) {
		this.bluetoothEnabledByApp = bluetoothEnabledByApp;
	}

	public boolean isInCall() {
		return inCall;
	}

	public void setInCall(boolean inCall) {
		this.inCall = inCall;
	}

	public boolean isDialing() {
		return dialing;
	}

	public void setDialing(boolean dialing) {
		this.dialing = dialing;
	}

	public boolean isShowLocalVideo() {
		return showLocalVideo;
	}

	public void setShowLocalVideo(boolean showLocalVideo) {
		this.showLocalVideo = showLocalVideo;
	}

	/**
	 * 房间内可呼叫的用户（RoomUser），呼叫前填入，挂断时清空。
	 */
	public List getRoomUsers() {
		// The live list is returned, not a copy, so callers fill and clear this same object.
		return roomUsers;
	}

	public Activity getCallActivity() {
		return callActivity;
	}

	public void setCallActivity(Activity callActivity) {
		this.callActivity = callActivity;
	}

	/**
	 * 本应用自开机以来收发的流量，例如 "接收:12KB 发送:3KB"。
	 */
	public String getTrafficUsage(Context context) {
		int uid = context.getApplicationInfo().uid;
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		// TrafficStats returns a negative value when it cannot count, and that is shown as 0.
		if (rx < 0) {
			rx = 0;
		}
		if (tx < 0) {
			tx = 0;
		}
		// Integer division rounds down, so 2047 bytes shows as 1KB and anything under 1024 bytes
		// shows as 0KB.
		return "接收:" + (rx / 1024) + "KB 发送:" + (tx / 1024) + "KB";
	}
}

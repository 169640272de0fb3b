/*
 * Receives the login status from RefreshRoomsThread. MAG_LOG_SUCCES reloads the room list, and
 * every other code shows the refresh failure toast.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.lanbebex.web.WebService;

/**
 * 刷新房间的结果：成功时重新显示房间列表
 */
public class RoomsHandler extends Handler {
	private MyRoomsActivity activity;

	public RoomsHandler(MyRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == WebService.MAG_LOG_SUCCES) {
			// An exception from loadRooms is only printed, leaving the previous list on screen.
			try {
				activity.loadRooms();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(activity, R.string.falure_refresh, Toast.LENGTH_SHORT).show();
		}
	}
}

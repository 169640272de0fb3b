/*
 * Worker that loads the rooms under masterId and posts them to whatever handler the caller passes
 * in. Handler and context are parameters, so any screen can use it.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.RoomItem;

/**
 * 取户主（电话）名下可申请的房间（joGetRoomList），结果为 RoomItem 列表，经界面的 handler 送回
 * （1 为房间列表，3 为失败说明）。
 */
public class RoomListTask implements Runnable {
	private Context context;
	private Handler handler;
	private String masterId;

	public RoomListTask(Context context, Handler handler, String masterId) {
		this.context = context;
		this.handler = handler;
		this.masterId = masterId;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "joGetRoomList&masterId="
					+ URLEncoder.encode(masterId, "utf-8"));
			// "ret" is matched ignoring case.
			if (json.getString("ret").equalsIgnoreCase("success")) {
				JSONArray arr = json.getJSONArray("roomList");
				ArrayList rooms = new ArrayList();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// getString throws when roomId or roomName is missing, so one bad entry turns
					// the whole result into the failure message rather than a shorter list.
					rooms.add(new RoomItem(obj.getString("roomId"), obj.getString("roomName")));
				}
				// An empty roomList still counts as success and delivers an empty list with what
				// 1.
				msg.what = 1;
				msg.obj = rooms;
			} else {
				msg.what = 3;
				msg.obj = json.optString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			// context is used only here, to fetch the failure text.
			msg.obj = context.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

/*
 * Background loader for DoorActivity: it reads the stored username, requests joGetMachineList with
 * that name and the token, turns each returned machine into a DoorInfo and posts the list to the
 * activity's loadDoorHandler as MSG_DOORS.
 */
package cn.lanbebex.shortcut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.model.DoorInfo;
import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.Logger;

/**
 * 取可开的门（joGetMachineList），按所属分组（缺省为住址）整理后交给 handler
 */
public class DoorLoadThread extends Thread {
	private DoorActivity activity;
	private String addressMemo;
	private String token;

	public DoorLoadThread(DoorActivity activity, String addressMemo, String token) {
		this.activity = activity;
		this.addressMemo = addressMemo;
		this.token = token;
	}

	@Override
	public void run() {
		// Any failure leaves this list empty, including a ret other than success or a missing
		// username that makes encoding throw. The list is still posted, so the screen stops
		// loading and shows its empty view.
		List doors = new ArrayList();
		try {
			String userId = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "joGetMachineList&userId="
					+ URLEncoder.encode(userId, "utf-8") + "&token=" + URLEncoder.encode(token, "utf-8"));
			if (json.getString("ret").equals("success")) {
				JSONArray machineList = json.getJSONArray("machineList");
				for (int i = 0; i < machineList.length(); i++) {
					JSONObject machine = machineList.getJSONObject(i);
					doors.add(new DoorInfo(machine.getString("id"), machine.getString("name"),
							machine.optString("groupName", addressMemo)));
				}
			}
		} catch (Exception e) {
			Logger.e("DoorActivity", e.toString());
		}
		synchronized (activity.threadLock) {
			activity.loadDoorHandler.obtainMessage(DoorHandler.MSG_DOORS, doors).sendToTarget();
		}
	}
}

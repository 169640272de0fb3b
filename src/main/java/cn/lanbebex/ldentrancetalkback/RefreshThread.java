/*
 * Fetches the machine list for the saved username and keeps only machines that carry a Bluetooth
 * address. It writes them as a JSON array string to the BLUETOOTH_MSG preference. MainActivity's
 * handler gets MSG_DOORS_REFRESHED only after that write, so anything reading the preference on
 * that message sees the new list. A failed request or a non-success reply leaves the previously
 * stored list untouched.
 */
package cn.lanbebex.ldentrancetalkback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.util.Logger;

/**
 * 每次回到主界面时刷新可开的门：取门口机列表，把带蓝牙信息的门存入 BLUETOOTH_MSG，
 * 供蓝牙自动开门和蓝牙开门界面使用。
 */
public class RefreshThread implements Runnable {
	private static final String TAG = "RefreshThread";
	static final int MSG_DOORS_REFRESHED = 10;

	private MainActivity activity;

	public RefreshThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String userId = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
		// With no saved username there is no account to query, so nothing is fetched and no
		// message is sent.
		if (userId.length() == 0) {
			return;
		}
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "joGetMachineList&userId="
					+ URLEncoder.encode(userId, "UTF-8"));
			// Unlike PriorOrderTask this comparison is case-sensitive. Any other ret value ends
			// the run without storing or notifying.
			if (json.getString("ret").equals("success")) {
				JSONArray machineList = json.getJSONArray("machineList");
				JSONArray doors = new JSONArray();
				for (int i = 0; i < machineList.length(); i++) {
					JSONObject machine = machineList.getJSONObject(i);
					// optString yields "" for a missing key, so a machine is skipped only when
					// both macCodeBLE and macCode are absent or empty. A machine with only macCode
					// is kept.
					if (machine.optString("macCodeBLE").length() == 0 && machine.optString("macCode").length() == 0) {
						continue;
					}
					JSONObject door = new JSONObject();
					door.put("machineName", machine.optString("name"));
					door.put("machineId", machine.optString("id"));
					door.put("blueToothName", machine.optString("blueToothName"));
					door.put("blueToothPassword", machine.optString("blueToothPassword"));
					door.put("macCode", machine.optString("macCode"));
					door.put("macCodeBLE", machine.optString("macCodeBLE"));
					doors.put(door);
				}
				// The whole value is replaced, so when no machine qualifies the stored list
				// becomes "[]".
				BackstageProperty.Creat().setValuePreferences(activity, "BLUETOOTH_MSG", doors.toString());
				activity.handler.sendEmptyMessage(MSG_DOORS_REFRESHED);
			}
		} catch (Exception e) {
			// Errors are only logged. The handler is not told, and the screen keeps what it
			// already had.
			Logger.e(TAG, e.toString());
		}
	}
}

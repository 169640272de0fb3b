/*
 * Worker thread that fetches one page of unlock records from a ready-made URL. It turns each
 * record into a string map for the RiZhi3Activity list and posts the result to the activity's
 * handler.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.utils.DateUtil;

/**
 * 取一页开锁记录（unlockList）
 */
public class UnlockRecordThread extends Thread {
	private RiZhi3Activity activity;
	private String urlToGet;

	public UnlockRecordThread(RiZhi3Activity activity, String urlToGet) {
		this.activity = activity;
		this.urlToGet = urlToGet;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		// Each record becomes a map with the keys "name", "time", "type" and "doorname".
		ArrayList records = new ArrayList();
		try {
			JSONObject obj = HttpHelper.getJson(urlToGet);
			String ret = obj.getString("ret");
			// "ret" is compared without regard to case. A non-success value is forwarded as the
			// failure text itself.
			if (ret.equalsIgnoreCase("success")) {
				JSONArray arr = obj.getJSONArray("unlockList");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj1 = arr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", obj1.getString("name"));
					map.put("time", DateUtil.resolveJsonDate(obj1.getString("time")));
					// Types 1, 2 and 3 map to string resources. Any other number gives an empty
					// label, while a non-numeric type throws and fails the whole page.
					int t = Integer.parseInt(obj1.getString("type"));
					if (t == 1) {
						map.put("type", activity.getString(R.string.shuaKa));
					} else if (t == 2) {
						map.put("type", activity.getString(R.string.yuanChengUnCall));
					} else if (t == 3) {
						map.put("type", activity.getString(R.string.yuanChengCall));
					} else {
						map.put("type", "");
					}
					String buildingId = obj1.getString("buildingId");
					String machineName = obj1.getString("machineName");
					// Building "00" gets the weiQiangJi label. Otherwise, for example, buildingId
					// "3" and machineName "A" give "3栋A".
					if (buildingId.equalsIgnoreCase("00")) {
						map.put("doorname", activity.getString(R.string.weiQiangJi) + machineName);
					} else {
						map.put("doorname", buildingId + "栋" + machineName);
					}
					records.add(map);
				}
				// The list goes out only after every record has parsed, so an empty "unlockList"
				// still sends what 2 with an empty list.
				msg.what = 2;
				msg.obj = records;
			} else {
				msg.what = PhoneRecordThread.MSG_FAIL;
				msg.obj = ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = PhoneRecordThread.MSG_FAIL;
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

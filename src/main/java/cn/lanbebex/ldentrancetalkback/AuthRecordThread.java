/*
 * Fetches authorization records from a given URL on a worker thread. It appends one map per record
 * to the caller's list and hands that list to the activity's handler with what 3. Failures use
 * PhoneRecordThread.MSG_FAIL.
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
 * 取授权记录（authorizeRecords）
 */
public class AuthRecordThread extends Thread {
	private RiZhi3Activity activity;
	private String urlToGet;
	private ArrayList records;

	public AuthRecordThread(RiZhi3Activity activity, String urlToGet, ArrayList records) {
		this.activity = activity;
		this.urlToGet = urlToGet;
		this.records = records;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject obj = HttpHelper.getJson(urlToGet);
			String ret = obj.getString("ret");
			if (ret.equalsIgnoreCase("success")) {
				JSONArray arr = obj.getJSONArray("authorizeRecords");
				// Each map keeps the record's type under flag, plus the master name, user name and
				// a formatted authorize time. A missing field throws and fails the whole load.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj1 = arr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("flag", obj1.getString("type"));
					map.put("masterName", obj1.getString("masterName"));
					map.put("userName", obj1.getString("userName"));
					map.put("time", DateUtil.resolveJsonDate(obj1.getString("authorizeTime")));
					// The list is not cleared here, so repeated loads into the same list
					// accumulate records.
					records.add(map);
				}
				msg.what = 3;
				msg.obj = records;
			} else {
				msg.what = PhoneRecordThread.MSG_FAIL;
				// On a non-success reply, obj is the ret value itself rather than a server
				// message.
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

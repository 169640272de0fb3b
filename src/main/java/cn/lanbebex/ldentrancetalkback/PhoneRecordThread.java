/*
 * Fetches one page of call records from a caller-built URL on a background thread and appends each
 * record as a string map to the list the caller passes in. It then posts that same list with what
 * 1, or MSG_FAIL with a reason, to the record screen's handler.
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
 * 取一页通话记录（callRecords）
 */
public class PhoneRecordThread extends Thread {
	static final int MSG_FAIL = 9;

	private RiZhi3Activity activity;
	private String urlToGet;
	/**
	 * Owned by the caller and changed in place from this thread, so each page adds to what is
	 * already there.
	 */
	private ArrayList records;

	public PhoneRecordThread(RiZhi3Activity activity, String urlToGet, ArrayList records) {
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
			// Success is matched case-insensitively; otherwise the raw ret value itself becomes
			// the failure object.
			if (ret.equalsIgnoreCase("success")) {
				JSONArray arr = obj.getJSONArray("callRecords");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj1 = arr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// The type, callName, responseName, callId and time fields are required, and a
					// missing one throws. Entries parsed before that stay in records, but the
					// message reports a connection failure.
					map.put("type", obj1.getString("type"));
					map.put("callName", obj1.getString("callName"));
					map.put("responseName", obj1.getString("responseName"));
					map.put("callId", obj1.getString("callId"));
					// The server's time value is converted through DateUtil before it is stored.
					map.put("time", DateUtil.resolveJsonDate(obj1.getString("time")));
					// url is optional and becomes an empty string when it is absent.
					map.put("url", obj1.optString("url"));
					records.add(map);
				}
				msg.what = 1;
				msg.obj = records;
			} else {
				msg.what = MSG_FAIL;
				msg.obj = ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = MSG_FAIL;
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

/*
 * Requests the prepared save-order URL on a worker thread and reports the outcome to
 * SetShunXuActivity's handler with MemberInfoTask's MSG_SAVED or MSG_SAVE_FAIL.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import cn.lanbebex.util.HttpHelper;

/**
 * 保存呼叫顺序（按户主）
 */
public class PriorOrderTask implements Runnable {
	private SetShunXuActivity activity;
	private String urlToLoad;

	public PriorOrderTask(SetShunXuActivity activity, String urlToLoad) {
		this.activity = activity;
		this.urlToLoad = urlToLoad;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(urlToLoad);
			// "ret" is matched ignoring case, so "SUCCESS" also counts. A reply without "ret"
			// throws and ends in the catch as MSG_SAVE_FAIL.
			msg.what = json.getString("ret").equalsIgnoreCase("success") ? MemberInfoTask.MSG_SAVED
					: MemberInfoTask.MSG_SAVE_FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = MemberInfoTask.MSG_SAVE_FAIL;
		}
		msg.sendToTarget();
	}
}

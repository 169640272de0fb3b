/*
 * Worker thread that sends a tenant's phone, token and confirmation code to the servlet. It posts
 * exactly one message to the activity's codeHandler: either success or failure, with text.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.util.HttpHelper;

/**
 * 租客提交验证码确认入住
 */
public class SubmitCodeThread extends Thread {
	private MasterInformationActivity activity;
	private String phone;
	private String token;
	private String code;

	public SubmitCodeThread(MasterInformationActivity activity, String phone, String token, String code) {
		this.activity = activity;
		this.phone = phone;
		this.token = token;
		this.code = code;
	}

	@Override
	public void run() {
		// The message is obtained before the request, so the success path and the error path both
		// fill and send the same object.
		Message msg = activity.codeHandler.obtainMessage();
		try {
			// Each value is URL-encoded as UTF-8, so characters such as "&" or spaces cannot break
			// the query string.
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "submitTenantCode&phone="
					+ URLEncoder.encode(phone, "utf-8") + "&token=" + URLEncoder.encode(token, "utf-8") + "&code="
					+ URLEncoder.encode(code, "utf-8"));
			// Only an exact, case-sensitive "success" counts as success; any other "ret" value is
			// reported as a failure carrying the server's "msg".
			msg.what = json.getString("ret").equals("success") ? CodeHandler.MSG_SUBMIT_OK : CodeHandler.MSG_SUBMIT_FAIL;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = CodeHandler.MSG_SUBMIT_FAIL;
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

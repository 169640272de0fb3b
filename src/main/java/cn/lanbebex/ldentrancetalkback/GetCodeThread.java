/*
 * Background thread that asks the server to send a verification code to the logged-in account's
 * phone and posts the outcome to the owner screen's code handler.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;
import cn.lanbebex.web.WebService;

/**
 * 请求给本账号手机发送验证码
 */
public class GetCodeThread extends Thread {
	private MasterInformationActivity activity;

	public GetCodeThread(MasterInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The message comes from the handler, so sendToTarget delivers it on the handler's looper
		// thread.
		Message msg = activity.codeHandler.obtainMessage();
		try {
			String phone = BackstageProperty.Creat().getValueStrPreferences(activity, "username");
			// The phone is URL-encoded as UTF-8 before it goes into the query string.
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "sendCode&phone="
					+ URLEncoder.encode(phone, "utf-8") + "&androidCode="
					+ WebService.WebServiceCreat().getAndroidCode(activity));
			// Only an exact "success" in ret counts; the server's msg text becomes the toast in
			// both cases.
			msg.what = json.getString("ret").equals("success") ? CodeHandler.MSG_CODE_SENT : CodeHandler.MSG_CODE_FAIL;
			msg.obj = json.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = CodeHandler.MSG_CODE_FAIL;
			// Any exception, whether from the network or the JSON, ends as a code failure with the
			// connection-error string.
			msg.obj = activity.getString(R.string.falure_connection);
		}
		msg.sendToTarget();
	}
}

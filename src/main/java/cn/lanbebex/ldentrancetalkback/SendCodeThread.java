/*
 * Asks the server to send a verification code by SMS to getCodePhone, passing deviceId as
 * androidCode. It reports MSG_CODE_SENT or MSG_CODE_FAIL with a text to RegisterNewHandler, which
 * reveals the code input on success.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.util.HttpHelper;

/**
 * 请求服务器给手机发送验证码
 */
public class SendCodeThread implements Runnable {
	private RegisterNewActivity activity;
	private String sendPhone;
	private String getCodePhone;
	private String deviceId;
	private Context context;

	public SendCodeThread(RegisterNewActivity activity, String sendPhone, String getCodePhone, String deviceId,
			Context context) {
		this.activity = activity;
		this.sendPhone = sendPhone;
		this.getCodePhone = getCodePhone;
		this.deviceId = deviceId;
		this.context = context;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "sendCode&phone="
					+ URLEncoder.encode(getCodePhone, "utf-8") + "&androidCode=" + URLEncoder.encode(deviceId, "utf-8"));
			msg.obj = json.optString("msg");
			// Only an exact "success" counts. Any other ret value fails, and a missing ret throws
			// into the catch.
			msg.what = json.getString("ret").equals("success") ? RegisterNewHandler.MSG_CODE_SENT
					: RegisterNewHandler.MSG_CODE_FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			// context only supplies the failure text; the message still goes through
			// activity.handler.
			msg.obj = context.getString(R.string.falure_connection);
			msg.what = RegisterNewHandler.MSG_CODE_FAIL;
		}
		activity.handler.sendMessage(msg);
	}
}

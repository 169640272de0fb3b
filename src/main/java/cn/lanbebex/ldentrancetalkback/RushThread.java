/*
 * Rebinds an already registered phone number to this device. It sends phone, code and the value
 * stored under SUIJI_ANDROID_ID as the password. On success it saves them as the login before
 * reporting to RegisterNewHandler with the same register codes RegisterThread uses.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;

/**
 * 已注册手机号在本机重新绑定：验证码通过后服务器改用本机密码，成功后保存账号
 */
public class RushThread implements Runnable {
	private RegisterNewActivity activity;
	private String phone;
	private String code;

	public RushThread(RegisterNewActivity activity, String phone, String code) {
		this.activity = activity;
		this.phone = phone;
		this.code = code;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		// The SUIJI_ANDROID_ID value is both sent as the password and, on success, saved as the
		// password, so later logins from this device use it.
		String password = BackstageProperty.Creat().getValueStrPreferences(activity, "SUIJI_ANDROID_ID");
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "rushRegister&phone="
					+ URLEncoder.encode(phone, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8")
					+ "&code=" + URLEncoder.encode(code, "utf-8"));
			// msg.obj is set before ret is checked, so the server's explanation appears for
			// success and failure alike.
			msg.obj = json.optString("msg");
			if (json.getString("ret").equals("success")) {
				BackstageProperty.Creat().setValuePreferences(activity, "username", phone);
				BackstageProperty.Creat().setValuePreferences(activity, "password", password);
				BackstageProperty.Creat().setValuePreferences(activity, "PHONE_US", phone);
				msg.what = RegisterNewHandler.MSG_REGISTER_OK;
			} else {
				msg.what = RegisterNewHandler.MSG_REGISTER_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.obj = activity.getString(R.string.falure_connection);
			// Network errors and replies without "ret" end as MSG_REGISTER_FAIL with the generic
			// connection text.
			msg.what = RegisterNewHandler.MSG_REGISTER_FAIL;
		}
		activity.handler.sendMessage(msg);
	}
}

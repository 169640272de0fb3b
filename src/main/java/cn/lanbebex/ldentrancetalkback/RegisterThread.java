/*
 * Registers with phone, password and SMS code from a worker thread. On success it saves username,
 * password and PHONE_US before notifying RegisterNewHandler, so the screen that opens next already
 * finds the stored account.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.HttpHelper;

/**
 * 用手机号和验证码注册，成功后保存账号
 */
public class RegisterThread implements Runnable {
	private RegisterNewActivity activity;
	private String phone;
	private String password;
	private String check;

	public RegisterThread(RegisterNewActivity activity, String phone, String password, String check) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
		this.check = check;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "register&phone="
					+ URLEncoder.encode(phone, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8")
					+ "&code=" + URLEncoder.encode(check, "utf-8"));
			// msg.obj is set before ret is checked, so the server's text is shown for both
			// outcomes.
			msg.obj = json.optString("msg");
			if (json.getString("ret").equals("success")) {
				// Saving happens on the worker before the message is sent, so the preferences are
				// written by the time MSG_REGISTER_OK starts MainActivity.
				BackstageProperty.Creat().setValuePreferences(activity, "username", phone);
				BackstageProperty.Creat().setValuePreferences(activity, "password", password);
				BackstageProperty.Creat().setValuePreferences(activity, "PHONE_US", phone);
				msg.what = RegisterNewHandler.MSG_REGISTER_OK;
			} else {
				msg.what = RegisterNewHandler.MSG_REGISTER_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network errors and replies without "ret" both report the generic connection failure.
			msg.obj = activity.getString(R.string.falure_connection);
			msg.what = RegisterNewHandler.MSG_REGISTER_FAIL;
		}
		activity.handler.sendMessage(msg);
	}
}

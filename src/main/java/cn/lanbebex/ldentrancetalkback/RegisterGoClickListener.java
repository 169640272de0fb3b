/*
 * Validates the register form on the main thread. It then submits phone and password from a new
 * thread and reports to RegisterActivity's handler with RegisterHandler codes plus a message text.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.URLEncoder;

import cn.lanbebex.util.HttpHelper;

/**
 * 注册：手机号和两次输入相同的密码
 */
public class RegisterGoClickListener implements View.OnClickListener {
	private RegisterActivity activity;

	public RegisterGoClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The phone is trimmed but the passwords are not, so leading or trailing spaces are part
		// of the password and must match in both fields.
		final String phone = activity.phoneEdit.getText().toString().trim();
		final String password = activity.passwordEdit.getText().toString();
		String password2 = activity.passwordEdit2.getText().toString();
		if (phone.length() == 0 || password.length() == 0) {
			Toast.makeText(activity, R.string.username_passworld_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// This check runs after the empty check, so an empty password reports the empty-field
		// message rather than a mismatch.
		if (!password.equals(password2)) {
			Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// The request runs off the main thread because Android rejects network access on the main
		// thread.
		new Thread() {
			public void run() {
				Message msg = activity.handler.obtainMessage();
				try {
					JSONObject json = HttpHelper.getJson(HttpHelper.servletUrl() + "register&phone="
							+ URLEncoder.encode(phone, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8"));
					msg.what = json.getString("ret").equals("success") ? RegisterHandler.MSG_OK : RegisterHandler.MSG_FAIL;
					// On success and on server-side failure alike the toast shows the server's
					// "msg", which is "" when the key is missing.
					msg.obj = json.optString("msg");
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = RegisterHandler.MSG_FAIL;
					// Any exception, including a reply without "ret", reports the generic
					// connection failure text.
					msg.obj = activity.getString(R.string.falure_connection);
				}
				msg.sendToTarget();
			}
		}.start();
	}
}

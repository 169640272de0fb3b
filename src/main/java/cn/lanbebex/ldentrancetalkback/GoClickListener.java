/*
 * Registers an account from the registration screen with the phone, the code and a stored device
 * value as the password, showing progress while it runs.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.Toast;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

/**
 * 注册：手机号 + 验证码，本机随机码作为账号密码
 */
public class GoClickListener implements View.OnClickListener {
	private RegisterNewActivity activity;

	public GoClickListener(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().trim();
		String code = activity.codeEdit.getText().toString().trim();
		// The phone must be exactly 11 characters and the code must not be blank, or no request is
		// made.
		if (phone.length() != 11 || code.length() == 0) {
			Toast.makeText(activity, "请输入手机号码和验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress bar is shown before the call; hiding it again is left to whatever handles
		// the result.
		activity.progressBar.setVisibility(View.VISIBLE);
		// The password is the value stored under "SUIJI_ANDROID_ID", not anything the user typed.
		String password = BackstageProperty.Creat().getValueStrPreferences(activity, "SUIJI_ANDROID_ID");
		activity.registerAccount(phone, password, code);
	}
}

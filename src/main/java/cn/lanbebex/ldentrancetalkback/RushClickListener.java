/*
 * Checks the phone and code fields, shows the progress bar and calls rushRegister.
 * RegisterNewHandler hides the bar when any result arrives.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.Toast;

/**
 * 已注册的手机号在本机重新绑定（验证码验证后重设本机密码）
 */
public class RushClickListener implements View.OnClickListener {
	private RegisterNewActivity activity;

	public RushClickListener(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().trim();
		String code = activity.codeEdit.getText().toString().trim();
		// The trimmed phone must be exactly 11 characters, the same rule as for getting a code,
		// and the trimmed code must not be empty.
		if (phone.length() != 11 || code.length() == 0) {
			Toast.makeText(activity, "请输入手机号码和验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.rushRegister(phone, code);
	}
}

/*
 * Keeps RegisterNewActivity's get-code button in step with the phone field. After every edit the
 * button is enabled only when the field holds exactly 11 characters and no countdown is running.
 */
package cn.lanbebex.ldentrancetalkback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机号输满 11 位且不在倒计时中才能获取验证码
 */
public class PhoneTextWatcher implements TextWatcher {
	private RegisterNewActivity activity;

	public PhoneTextWatcher(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Spaces count toward the length, so 10 or 12 characters disable the button. A positive
		// remainingSeconds also keeps it off.
		activity.getCodeButton.setEnabled(s.length() == 11 && activity.remainingSeconds <= 0);
	}
}

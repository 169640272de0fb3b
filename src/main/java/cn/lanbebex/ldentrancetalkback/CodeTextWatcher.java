/*
 * Enables the register and recover buttons only while the code field holds non-blank text,
 * checking again after each edit.
 */
package cn.lanbebex.ldentrancetalkback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 填了验证码才能注册或找回账号
 */
public class CodeTextWatcher implements TextWatcher {
	private RegisterNewActivity activity;

	public CodeTextWatcher(RegisterNewActivity activity) {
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
		// Trimming means a code made only of spaces keeps both buttons disabled.
		boolean hasCode = s.toString().trim().length() != 0;
		activity.goButton.setEnabled(hasCode);
		activity.rushButton.setEnabled(hasCode);
	}
}

/*
 * Drives the code button on the owner information screen: it stays disabled and shows the seconds
 * left, then is re-enabled with its normal label.
 */
package cn.lanbebex.ldentrancetalkback;

import android.os.CountDownTimer;

/**
 * 获取验证码按钮的倒计时
 */
public class CodeCountDownTimer extends CountDownTimer {
	private MasterInformationActivity activity;

	public CodeCountDownTimer(MasterInformationActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Disabled on every tick, so the button stays off for the whole countdown even if
		// something re-enables it.
		activity.getCodeButton.setEnabled(false);
		// Integer division drops the remainder; for example, 59999 ms left shows "59s".
		activity.getCodeButton.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setEnabled(true);
		activity.getCodeButton.setText(R.string.get);
	}
}

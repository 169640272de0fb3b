/*
 * Starts a verification code request from the owner information screen: it saves the request time,
 * asks the activity to send the code, and restarts the 60-second button countdown.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

import java.util.Calendar;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

/**
 * 租客获取验证码：记下请求时间，开始 60 秒倒计时
 */
public class GetCodeClickListener implements View.OnClickListener {
	private MasterInformationActivity activity;

	public GetCodeClickListener(MasterInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long now = Calendar.getInstance().getTimeInMillis();
		// Saved as a string under "getyzm_time", so readers must parse it back into milliseconds.
		BackstageProperty.Creat().setValuePreferences(activity, "getyzm_time", String.valueOf(now));
		activity.requestCode();
		// A running timer is cancelled first so that two countdowns never race to update the same
		// button.
		if (activity.codeTimer != null) {
			activity.codeTimer.cancel();
		}
		activity.codeTimer = new CodeCountDownTimer(activity, 60 * 1000, 1000);
		activity.codeTimer.start();
	}
}

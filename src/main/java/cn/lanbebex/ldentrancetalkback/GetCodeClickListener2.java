/*
 * Requests an SMS code on the registration screen and starts a one-second timer that counts 60
 * seconds down through the handler, ignoring taps while a countdown is running.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Timer;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.web.WebService;

/**
 * 获取短信验证码：记下请求时间并开始 60 秒倒计时
 */
public class GetCodeClickListener2 implements View.OnClickListener {
	private RegisterNewActivity activity;

	public GetCodeClickListener2(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().trim();
		// Only the length is checked; any 11 characters pass.
		if (phone.length() != 11) {
			Toast.makeText(activity, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Makes repeated taps do nothing until the countdown has reached zero.
		if (activity.remainingSeconds > 0) {
			return;
		}
		// Unlike the owner screen, the time is stored here as a long under "LAST_GET_CODE_TIME".
		BackstageProperty.Creat().setValuePreferences(activity, "LAST_GET_CODE_TIME",
				Calendar.getInstance().getTimeInMillis());
		// The phone number is passed as both of the first two arguments.
		activity.sendCode(phone, phone, WebService.WebServiceCreat().getAndroidCode(activity), activity);

		activity.getCodeButton.setEnabled(false);
		activity.remainingSeconds = 60;
		if (activity.countdownTimer != null) {
			activity.countdownTimer.cancel();
		}
		activity.countdownTimer = new Timer();
		// With delay 0 the first tick fires at once, and then one fires every 1000 ms.
		activity.countdownTimer.schedule(new CountdownTask(activity), 0, 1000);
	}
}

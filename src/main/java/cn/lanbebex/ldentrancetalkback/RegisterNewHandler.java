/*
 * Drives RegisterNewActivity's UI on the main thread from worker results and countdown ticks. Code
 * and register replies hide the progress bar and toast msg.obj. A sent code reveals the code
 * input, and a successful registration opens MainActivity and closes this screen. MSG_COUNTDOWN
 * steps remainingSeconds down, and PhoneTextWatcher reads the same field to keep the get-code
 * button off during the wait.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * 注册界面：验证码发送结果、注册结果、倒计时
 */
public class RegisterNewHandler extends Handler {
	static final int MSG_CODE_SENT = 1;
	static final int MSG_CODE_FAIL = 2;
	static final int MSG_REGISTER_OK = 3;
	static final int MSG_REGISTER_FAIL = 4;
	static final int MSG_COUNTDOWN = 5;

	private RegisterNewActivity activity;

	public RegisterNewHandler(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CODE_SENT:
			activity.progressBar.setVisibility(View.GONE);
			// Only a successful send reveals codeLayout. A failure leaves it in whatever state it
			// had.
			activity.codeLayout.setVisibility(View.VISIBLE);
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_CODE_FAIL:
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_REGISTER_OK:
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case MSG_REGISTER_FAIL:
			activity.progressBar.setVisibility(View.GONE);
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_COUNTDOWN:
			// Each tick shows the current value and then decrements it. Starting from 3, the
			// button reads 3, 2 and 1, and the fourth tick sees 0 and resets the button.
			if (activity.remainingSeconds > 0) {
				activity.getCodeButton.setText(activity.remainingSeconds + "");
				activity.getCodeButton.setEnabled(false);
				activity.remainingSeconds--;
			} else {
				// The null check lets an extra tick that arrives after cancellation reset the
				// button without failing.
				if (activity.countdownTimer != null) {
					activity.countdownTimer.cancel();
					activity.countdownTimer = null;
				}
				activity.getCodeButton.setText(R.string.get);
				// The button is re-enabled only with 11 characters in the phone field, the same
				// rule PhoneTextWatcher applies.
				activity.getCodeButton.setEnabled(activity.phoneEdit.getText().length() == 11);
			}
			break;
		default:
			break;
		}
	}
}

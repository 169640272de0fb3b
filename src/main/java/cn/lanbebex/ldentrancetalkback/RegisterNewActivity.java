/*
 * MainActivity opens this screen when login data is missing or rejected; it takes a phone number
 * and a verification code. onCreate stores a new random value, wires text watchers and buttons,
 * checks for an app update and registers an SMS receiver. onDestroy cancels the countdown and
 * unregisters that receiver. Sending a code, rush registration and account registration each run
 * on a thread of their own. onResume fills in the saved username and, when LAST_GET_CODE_TIME is
 * less than 60 seconds old, resumes the per-second countdown on getCodeButton.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Timer;

import org.apache.commons.lang.RandomStringUtils;

import cn.lanbebex.update.UpdateApp;
import cn.lanbebex.util.Logger;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.ServerConfig;

public class RegisterNewActivity extends Activity {

	EditText phoneEdit;
	LinearLayout codeLayout;
	EditText codeEdit;
	Button getCodeButton;
	Button goButton;
	ProgressBar progressBar;
	Button rushButton;
	private SmsReceiver smsReceiver;

	private void checkUpdate() {
		String updateURL = ServerConfig.BASE_URL + "/helloapp/updateapp/android_talk_back_app/";
		String apkURL = ServerConfig.BASE_URL + "/helloapp/updateapp/android_talk_back_app/update/LDEntranceTalkback.apk";
		UpdateApp au = new UpdateApp(updateURL, apkURL, "cn.lanbebex.ldentrancetalkback", this);
		au.searchNewApp(this);
	}

	final void sendCode(final String sendPhone, final String getCodePhone, final String deviceId, final Context context) {
		// The progress bar is shown on the UI thread before the network thread starts.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new SendCodeThread(this, sendPhone, getCodePhone, deviceId, context)).start();
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.editTextPhoneNum);
		codeLayout = (LinearLayout) findViewById(R.id.linearLayoutGetCode);
		codeEdit = (EditText) findViewById(R.id.editTextCode);
		getCodeButton = (Button) findViewById(R.id.buttonGetCode);
		goButton = (Button) findViewById(R.id.buttonGO);
		progressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
		rushButton = (Button) findViewById(R.id.buttonRush);

		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));
		rushButton.setOnClickListener(new RushClickListener(this));
		goButton.setOnClickListener(new GoClickListener(this));
		getCodeButton.setOnClickListener(new GetCodeClickListener2(this));
	}

	public void rushRegister(final String phoneNum, final String yzm) {
		new Thread(new RushThread(this, phoneNum, yzm)).start();
	}

	public void registerAccount(final String phoneNum, final String password, final String check) {
		new Thread(new RegisterThread(this, phoneNum, password, check)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_new);


		// Six letters drawn from a to z, followed by the current time in milliseconds, make up the
		// value stored under SUIJI_ANDROID_ID. A new value replaces the old one on every onCreate.
		char[] keys = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };
		String random = RandomStringUtils.random(6, keys);
		BackstageProperty.Creat().setValuePreferences(this, "SUIJI_ANDROID_ID", random + System.currentTimeMillis());


		initViews();

		checkUpdate();

		// SMS_RECEIVED is the platform broadcast for incoming text messages.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsReceiver(this);
		this.registerReceiver(smsReceiver, filter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register_new, menu);
		return true;
	}

	Timer countdownTimer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// countdownTimer is null until onResume starts a countdown, so cancel may throw
		// NullPointerException. The catch absorbs it and still clears the field.
		try {
			countdownTimer.cancel();
			countdownTimer = null;
		} catch (Exception ex) {
			ex.printStackTrace();

			countdownTimer = null;
		}

		try {
			if (smsReceiver != null) {
				this.unregisterReceiver(smsReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new RegisterNewHandler(this);
	long remainingSeconds = 0;

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		String username = "";
		try {
			username = BackstageProperty.Creat().getValueStrPreferences(this, "username");
			BackstageProperty.Creat().getValueStrPreferences(this, "password");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		phoneEdit.setText(username);

		try {
			long yzmRequestTime = 0;

			yzmRequestTime = BackstageProperty.Creat().getValueLongPreferences(this, "LAST_GET_CODE_TIME");

			long nowTime = Calendar.getInstance().getTimeInMillis();
			long totalTimeMs = 60 * 1000;
			// Whole seconds left in a 60 s window. For example, a code requested 15.5 s ago gives
			// (now - requested) / 1000 = 15, and 60 - 15 = 45.
			long remainingSeconds = totalTimeMs / 1000 - (nowTime - yzmRequestTime) / 1000;

			Logger.d("RegisterNewActivity", "上次计时剩余时间" + remainingSeconds);

			// Only values from 1 to 59 restart the countdown. A value of 60 (requested less than a
			// second ago), a value above 60 (a request time in the future) or 0 and below show the
			// get label instead.
			if (remainingSeconds < 60 && remainingSeconds > 0) {
				getCodeButton.setText(remainingSeconds + "");

				// The local variable has the same name as the field and hides it, so its value is
				// copied into the field explicitly.
				this.remainingSeconds = remainingSeconds;

				// Any running timer is cancelled first, so only one countdown ticks the button.
				try {
					countdownTimer.cancel();
					countdownTimer = null;
				} catch (Exception ex) {
					ex.printStackTrace();

					countdownTimer = null;
				}

				if (countdownTimer == null) {
					countdownTimer = new Timer();
					// The task runs at once and then every 1000 ms on the Timer's own thread, not
					// on the UI thread.
					countdownTimer.schedule(new CountdownTask(this), 0, 1000);
				}
			} else {
				getCodeButton.setText(R.string.get);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}

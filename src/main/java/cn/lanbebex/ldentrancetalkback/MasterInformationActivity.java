/*
 * Shows a name and a phone number passed in the "info" bundle. For a session level of 3, it also
 * shows the code-entry area with its submit and back buttons. A code is requested on GetCodeThread
 * and submitted on SubmitCodeThread together with the saved username and the session token;
 * codeHandler is the activity's handler. The "getyzm_time" preference holds a start time in
 * milliseconds, and onResume restarts a countdown for whatever part of the 60-second window
 * remains.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.UserSession;

public class MasterInformationActivity extends Activity {
	private final String TAG = "MasterInformationActivity";
	TextView nameText;
	private TextView phoneText;
	private String name;
	private String phoneNumber;
	Button getCodeButton;
	private EditText codeEdit;
	private Button submitButton;
	private Button backButton;
	private int userLevel;
	private RelativeLayout codeLayout;
	private Button setNameButton;
	private boolean setNameFlag = false;
	private final int ROLE_HOUSEHOLDER = 1;
	private final int ROLE_MEMBER = 2;
	private final int ROLE_TENANT = 3;

	private void initViews() {
		getCodeButton = (Button) findViewById(R.id.getyanzhengma);
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
		codeEdit = (EditText) findViewById(R.id.yzmtxt);
		submitButton = (Button) findViewById(R.id.tijiao);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));

		nameText = (TextView) findViewById(R.id.nametxt);
		phoneText = (TextView) findViewById(R.id.phonetxt);

		((Button) findViewById(R.id.fanhui_userinformation)).setOnClickListener(new CloseClickListener(this));
		codeLayout = (RelativeLayout) findViewById(R.id.yzmrl);

		// userLevel is read in onCreate before initViews runs, so this test sees the session level
		// rather than the default 0.
		if (userLevel == ROLE_TENANT) {
			submitButton.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		}

		setNameButton = (Button) findViewById(R.id.buttonsetName);
		// The set-name button appears only when the "setName" extra was true; it defaults to
		// false.
		if (setNameFlag == true) {
			setNameButton.setVisibility(View.VISIBLE);
		} else {
			setNameButton.setVisibility(View.GONE);
		}
		setNameButton.setOnClickListener(new SetNameClickListener(this));
	}

	/**
	 * The typed code is trimmed first. An empty code shows the empty_yzm toast and sends nothing.
	 */
	final void submitCode() {
		String phoneNum = BackstageProperty.Creat().getValueStrPreferences(this, "username");
		String token = UserSession.getInstance().getCurrent().getToken();
		String yzm = codeEdit.getText().toString().trim();

		if (yzm.length() != 0) {
			new SubmitCodeThread(this, phoneNum, token, yzm).start();
		} else {
			Toast.makeText(getApplicationContext(), R.string.empty_yzm, Toast.LENGTH_SHORT).show();
		}
	}

	final void requestCode() {
		new GetCodeThread(this).start();
	}

	// 一分钟的倒计时
	private final int CODE_TIMEOUT_MS = 60 * 1000;

	/**
	 * Returns true while less than 60 s have passed since getCodeTime. For example, with
	 * getCodeTime = 1000, the code counts as valid until the clock passes 61000 ms.
	 */
	public boolean isCodeStillValid(long getCodeTime) {
		long endGetCodeTime = getCodeTime + CODE_TIMEOUT_MS;
		Calendar now = Calendar.getInstance();

		return endGetCodeTime > now.getTimeInMillis();
	}

	public long elapsedSince(long startTime) {
		Calendar now = Calendar.getInstance();

		return now.getTimeInMillis() - startTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masterinformation);

		Intent i = this.getIntent();
		Bundle bundle = i.getBundleExtra("info");
		name = (String) bundle.getCharSequence("name");
		phoneNumber = (String) bundle.getCharSequence("phoneNumber");
		setNameFlag = i.getBooleanExtra("setName", false);
		userLevel = UserSession.getInstance().getCurrent().getLevel();

		initViews();
		nameText.setText(name);
		phoneText.setText(phoneNumber);
	}

	CodeCountDownTimer codeTimer;

	@Override
	protected void onPause() {
		super.onPause();

		// onResume always assigns codeTimer before any pause can happen, so there is always a
		// timer to cancel here.
		codeTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This full-length timer is not started here. It only stays in place for onPause to cancel
		// when no saved time is usable.
		codeTimer = new CodeCountDownTimer(this, CODE_TIMEOUT_MS, 1000);
		try {
			// A missing or non-numeric preference makes parseLong throw, and the empty catch then
			// keeps the default timer.
			String getCodeTimeString = BackstageProperty.Creat().getValueStrPreferences(this, "getyzm_time");
			long getCodeTime = Long.parseLong(getCodeTimeString);

			if (isCodeStillValid(getCodeTime) == true) {
				// Example: a code requested 20 s ago gives a 40000 ms timer that ticks every
				// second.
				codeTimer = new CodeCountDownTimer(this, CODE_TIMEOUT_MS - elapsedSince(getCodeTime), 1000);
				codeTimer.start();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	Handler codeHandler = new CodeHandler(this);
}

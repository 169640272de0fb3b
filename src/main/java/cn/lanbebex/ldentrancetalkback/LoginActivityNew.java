/*
 * Login screen. onCreate builds the view and starts an update check, and onResume fills in the
 * stored username and password. The login button runs WebService.login on a background thread,
 * which returns a result code and writes text into a StringBuffer. Both reach handler on the main
 * thread. On success handler starts AnychatService and opens MainActivity; otherwise it re-enables
 * the button and shows the "msg" field of that text. The progress bar and the button's
 * clickability stay in step: shown and disabled while a request is pending, restored on every
 * non-success outcome.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.update.UpdateApp;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.utils.LoginRegisterHelper;
import cn.lanbebex.util.Logger;
import cn.lanbebex.web.WebService;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivityNew extends Activity {
	private final static String TAG = "LoginActivityNew";
	private ProgressBar loginProgressBar;
	private Button loginButton;
	EditText userNameTV, passwordTV;
	private Button buttonPoliceRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_login);
		initView();

		// 检测更新
		searchNewApp();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取用户名和密码
		String username = "";
		String password = "";
		// Either read may throw. The fields then show whatever was read before the failure, or
		// empty text, so a stored username can appear with an empty password.
		try {
			username = BackstageProperty.Creat().getValueStrPreferences(this,
					"username");
			password = BackstageProperty.Creat().getValueStrPreferences(this,
					"password");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		userNameTV.setText(username);
		passwordTV.setText(password);
	}

	private void initView() {
		loginProgressBar = (ProgressBar) findViewById(R.id.progressBarLogin);
		userNameTV = (EditText) findViewById(R.id.editTextUserName);
		passwordTV = (EditText) findViewById(R.id.editTextPassword);
		loginButton = (Button) findViewById(R.id.imageButtonGO);
		loginButton.setOnClickListener(new LoginButtonListener());
		buttonPoliceRegister = (Button) findViewById(R.id.buttonPoliceRegister);
		buttonPoliceRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityNew.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	class LoginButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hides the soft keyboard before the progress bar appears. A missing input service is
			// skipped.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(LoginActivityNew.this.getWindow()
						.getDecorView().getWindowToken(), 0);
			}

			loginProgressBar.setVisibility(View.VISIBLE);
			loginButton.setClickable(false);
			final String username = userNameTV.getText().toString();
			final String password = passwordTV.getText().toString();
			final String androidCode = WebService.WebServiceCreat()
					.getAndroidCode(LoginActivityNew.this);
			// An empty username or password ends here without a request and undoes the pending
			// state set just above.
			if (username.length() == 0 || password.length() == 0) {
				loginProgressBar.setVisibility(View.GONE);
				loginButton.setClickable(true);
				Toast.makeText(LoginActivityNew.this,
						R.string.username_passworld_null, Toast.LENGTH_LONG)
						.show();
			} else {
				LoginRegisterHelper.MD5(password);
				new Thread(new Runnable() {
					public void run() {
						StringBuffer stringBuffer = new StringBuffer("");
						// Starts as the failure code. An exception from login therefore lands in
						// the MAG_LOG_FAILURE branch of handler, with whatever text the buffer
						// holds, possibly none.
						int magID = WebService.MAG_LOG_FAILURE;
						try {
							magID = WebService.WebServiceCreat().login(
									username, password, androidCode,
									LoginActivityNew.this, stringBuffer);
						} catch (Exception e) {
							Logger.e(TAG, e.toString());
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = magID;
						msg.obj = stringBuffer.toString();
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String jsonStr = (String) msg.obj;
			// If the text is not JSON or has no "msg", msgFail stays empty and the failure
			// branches show an empty toast.
			String msgFail = "";
			try {
				JSONObject obj = new JSONObject(jsonStr);
				msgFail = obj.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case WebService.MAG_LOG_FAILURE:
				loginProgressBar.setVisibility(View.GONE);
				loginButton.setClickable(true);
				Toast.makeText(LoginActivityNew.this, msgFail,
						Toast.LENGTH_LONG).show();
				break;
			case WebService.MAG_LOG_EROORO:
				loginProgressBar.setVisibility(View.GONE);
				loginButton.setClickable(true);
				Toast.makeText(LoginActivityNew.this, msgFail,
						Toast.LENGTH_LONG).show();
				break;
			// The button stays disabled on success, because this activity finishes once
			// MainActivity is started.
			case WebService.MAG_LOG_SUCCES:
				// 启动anychatservotify服务
				Intent intent = new Intent();
				intent.setClass(LoginActivityNew.this, AnychatService.class);
				startService(intent);
				loginProgressBar.setVisibility(View.GONE);
				Intent intentMain = new Intent();
				intentMain.setClass(LoginActivityNew.this, MainActivity.class);
				startActivity(intentMain);
				LoginActivityNew.this.finish();
				break;
			case WebService.MAG_LOG_BAD:
				loginProgressBar.setVisibility(View.GONE);
				loginButton.setClickable(true);
				Toast.makeText(LoginActivityNew.this, msgFail,
						Toast.LENGTH_LONG).show();
				break;
			// Any other code shows the server's msg after a fixed prefix, not the code itself.
			default:
				loginProgressBar.setVisibility(View.GONE);
				loginButton.setClickable(true);
				Toast.makeText(LoginActivityNew.this, "不正常返回值 ID:" + msgFail,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 检测更新
	 */
	private void searchNewApp() {
		// urlRoot
		String urlRootString = ServerConfig.BASE_URL + "/helloapp/updateapp/android_talk_back_app/";
		// myUpdateAppUrl
		String urlFilePach = ServerConfig.BASE_URL + "/helloapp/updateapp/android_talk_back_app/update/LDEntranceTalkback.apk";
		// 当前应用包名
		String appPackageNameString = "cn.lanbebex.ldentrancetalkback";
		// The root directory and the full APK path are built from the same ServerConfig.BASE_URL,
		// so both follow it. UpdateApp gets them with this package name and runs against this
		// activity.
		UpdateApp updateApp = new UpdateApp(urlRootString, urlFilePach,
				appPackageNameString, this);
		updateApp.searchNewApp(this);
	}
}

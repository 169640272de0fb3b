/*
 * Hosts the main screen: four fragments stacked in R.id.frag and switched by a radio group, a
 * header text that follows the selection, and a popup menu opened from the settings image. On each
 * resume it logs in again on a background thread when the saved username, the session token or the
 * session level is missing. It also starts a refresh thread and AnychatService on each resume, and
 * starts AutoOpenServices when the "ble" preference is 1; onPause stops that service again.
 * MainHandler handles the login messages and is given to AppSettings in onResume. A StateReceiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package cn.lanbebex.ldentrancetalkback;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.base.BaseActivity;
import cn.lanbebex.ble.AutoOpenServices;
import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.maintab.CaoZuo_Fragment;
import cn.lanbebex.maintab.GongGao_Fragment;
import cn.lanbebex.maintab.RiZhi_Fragment;
import cn.lanbebex.maintab.YongHuSet_Fragment;
import cn.lanbebex.update.UpdateApp;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.PasswordCrypto;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.ServerConfig;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.web.WebService;

public class MainActivity extends BaseActivity implements OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton radioOperate;
	private RadioButton radioLog;
	private RadioButton radioNotice;
	private RadioButton radioSetting;
	private TextView headText;
	private RiZhi_Fragment logFragment;
	private CaoZuo_Fragment operateFragment;
	private GongGao_Fragment noticeFragment;
	private YongHuSet_Fragment settingFragment;
	StateReceiver stateReceiver;
	private ImageView settingButton;
	private View menuView;
	PopupWindow menuPopup;
	ImageView hongdianImage;

	/**
	 * Must run after setContentView, because every findViewById here depends on the activity_main
	 * layout. It ends with refreshDoorState, which calls settingFragment, so creating the
	 * fragments has to stay before that call.
	 */
	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		radioGroup.setOnCheckedChangeListener(this);
		radioOperate = (RadioButton) findViewById(R.id.rb1);
		radioLog = (RadioButton) findViewById(R.id.rb2);
		radioNotice = (RadioButton) findViewById(R.id.rb3);
		radioSetting = (RadioButton) findViewById(R.id.rb4);
		headText = (TextView) findViewById(R.id.headtxt);

		settingButton = (ImageView) findViewById(R.id.set);
		settingButton.setOnClickListener(new SettingClickListener(this));

		settingButton.setOnLongClickListener(new SettingLongClickListener(this));

		// All four fragments are added to R.id.frag in one transaction, and only operateFragment is
		// left visible. onCheckedChanged only hides and shows, so it relies on every fragment
		// having been added here.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		logFragment = new RiZhi_Fragment();
		operateFragment = new CaoZuo_Fragment();
		noticeFragment = new GongGao_Fragment();
		settingFragment = new YongHuSet_Fragment();
		transaction.add(R.id.frag, logFragment);
		transaction.add(R.id.frag, operateFragment);
		transaction.hide(logFragment);
		transaction.add(R.id.frag, noticeFragment);
		transaction.hide(noticeFragment);
		transaction.add(R.id.frag, settingFragment);
		transaction.hide(settingFragment);

		transaction.commit();

		hongdianImage = (ImageView) findViewById(R.id.imageViewHongdian);
		refreshDoorState();
	}

	/**
	 * Returns true when any one of three values is absent: the saved username is empty, the
	 * session token is empty, or the session level is 0. For example, a stored username with a
	 * level of 0 still counts as missing, and onResume then calls login().
	 */
	private boolean isLoginInfoMissing() {
		String savedUsername = BackstageProperty.Creat().getValueStrPreferences(this, "username");
		String token = UserSession.getInstance().getCurrent().getToken();
		int level = UserSession.getInstance().getCurrent().getLevel();

		return savedUsername.length() == 0 || token.length() == 0 || level == 0;
	}

	/**
	 * If either saved credential is empty, it shows the inputLoginInfo toast, opens
	 * RegisterNewActivity and finishes this activity. Otherwise LoginThread does the network work
	 * off the UI thread. MainHandler below handles the WebService.MAG_LOG_* login messages.
	 */
	private void login() {
		String username = BackstageProperty.Creat().getValueStrPreferences(this, "username");
		String password = BackstageProperty.Creat().getValueStrPreferences(this, "password");
		String deviceId = WebService.WebServiceCreat().getAndroidCode(this);

		if (username.length() == 0 || password.length() == 0) {
			ToastUtil.show(getApplicationContext(), getString(R.string.inputLoginInfo));
			Intent intent = new Intent();
			intent.setClass(this, RegisterNewActivity.class);
			this.startActivity(intent);
			finish();
		} else {
			PasswordCrypto.encode(password);

			new Thread(new LoginThread(this, username, password, deviceId)).start();
		}
	}

	/**
	 * Both URLs come from ServerConfig.BASE_URL under the same update path: one for the version
	 * check and one for the APK download. They are passed to UpdateApp together with this package
	 * name.
	 */
	private void checkUpdate() {
		String updateURL = ServerConfig.BASE_URL + "/helloapp/updateapp/android_talk_back_app/";
		String apkURL = ServerConfig.BASE_URL + "/helloapp/updateapp/android_talk_back_app/update/LDEntranceTalkback.apk";
		UpdateApp au = new UpdateApp(updateURL, apkURL, "cn.lanbebex.ldentrancetalkback", this);

		au.searchNewApp(this);
	}

	/**
	 * The dialog is shown only when the session level is exactly 5. Any exception from showDlg is
	 * printed and swallowed, so initViews and the login-success handler carry on past this call.
	 */
	private void refreshDoorState() {
		if (UserSession.getInstance().getCurrent().getLevel() == 5) {
			try {
				settingFragment.showDlg((Context) this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startRefreshThread() {
		new Thread(new RefreshThread(this)).start();
	}

	final String TAG = getClass().getName();

	/**
	 * 显示弹出菜单
	 */
	public void showMenu() {
		// A new menu view and a new PopupWindow are inflated on every call. The popup is 500 px
		// wide and focusable, and it appears 240 px left of and 20 px below the settings image.
		menuView = getLayoutInflater().inflate(R.layout.menuview, null, false);
		menuPopup = new PopupWindow(menuView, 500, LayoutParams.WRAP_CONTENT, true);
		menuPopup.showAsDropDown(settingButton, -240, 20);

		// A non-null background drawable, together with setOutsideTouchable, lets a touch outside
		// the popup dismiss it.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		menuView.setOnTouchListener(new MenuTouchListener(this));

		((TextView) menuView.findViewById(R.id.textView2)).setOnClickListener(new MenuRechargeClickListener(this));

		TextView aboutView = (TextView) menuView.findViewById(R.id.textView3);
		aboutView.setOnClickListener(new MenuAboutClickListener(this));

		aboutView.setOnLongClickListener(new MenuLongClickListener(this));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Each branch hides the other three fragments, shows the chosen one and commits in a
		// single transaction, then sets the header text. An id that matches none of the four
		// buttons leaves the transaction uncommitted, so nothing changes.
		if (radioOperate.getId() == checkedId) {
			transaction.hide(logFragment);
			transaction.hide(noticeFragment);
			transaction.hide(settingFragment);
			transaction.show(operateFragment);

			transaction.commit();
			headText.setText(R.string.caozuo);
		} else if (radioLog.getId() == checkedId) {
			transaction.hide(operateFragment);
			transaction.hide(noticeFragment);
			transaction.hide(settingFragment);
			transaction.show(logFragment);
			transaction.commit();
			headText.setText(R.string.rizhi);
		} else if (radioNotice.getId() == checkedId) {
			transaction.hide(logFragment);
			transaction.hide(operateFragment);
			transaction.hide(settingFragment);
			transaction.show(noticeFragment);
			transaction.commit();
			headText.setText(R.string.gonggao);
			// The notice fragment is refreshed every time its tab is selected, not only the first
			// time.
			noticeFragment.refresh();
		} else if (radioSetting.getId() == checkedId) {
			transaction.hide(logFragment);
			transaction.hide(operateFragment);
			transaction.hide(noticeFragment);
			transaction.show(settingFragment);

			transaction.commit();
			headText.setText(R.string.setting1);
			try {
				// Levels 1 and 2 skip the background login refresh. Any other level, including 0,
				// calls backGroundLoginForRefresh, and any failure from that call is only printed.
				if (UserSession.getInstance().getCurrent().getLevel() != 1 && UserSession.getInstance().getCurrent().getLevel() != 2) {
					settingFragment.backGroundLoginForRefresh();
				}else{
					Logger.info(TAG, "已有权限，不做点击下方刷新");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, so this call must stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		initViews();

		try {
			// A missing "flag" extra makes getStringExtra return null, and endsWith then throws;
			// the catch turns that into the default operate tab. A flag ending in "gonggao" opens
			// the notice tab. Checking a radio button fires onCheckedChanged, which performs the
			// fragment switch.
			if (getIntent().getStringExtra("flag").endsWith("gonggao")){
				radioNotice.setChecked(true);
			}else{
				radioOperate.setChecked(true);
			}

		} catch (Exception ex) {
			radioOperate.setChecked(true);
		}
		checkUpdate();
		IntentFilter filter = new IntentFilter();
		// The action string is this activity's class name.
		filter.addAction("cn.lanbebex.ldentrancetalkback.MainActivity");
		stateReceiver = new StateReceiver(this);
		this.registerReceiver(stateReceiver, filter);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onDestroy() {
		if (stateReceiver != null) {
			this.unregisterReceiver(stateReceiver);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish this activity. It launches the home screen in a new task and
		// consumes the key, so the main screen stays alive in its task.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(i);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	Vibrator vibrator = null;
	/**
	 * The handler is created while the activity instance is constructed on the main thread, so it
	 * is bound to the main Looper.
	 */
	Handler handler = new MainHandler(this);

	@Override
	protected void onPause() {
		// Toasts are switched off while the activity is paused and switched back on in onResume.
		ToastUtil.setEnabled(false);

		try {
			// The service is stopped only when "ble" is 1, the same condition onResume uses to
			// start it.
			if (BackstageProperty.Creat().getValueIntPreferences(this, "ble") == 1) {
				this.stopService(new Intent(this, AutoOpenServices.class));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isLoginInfoMissing()) {
			login();
		}

		startRefreshThread();

		// 开启视频通信服务
		Intent i = new Intent();
		i.setClass(this, AnychatService.class);
		i.putExtra("isByUser", true);
		this.startService(i);

		ToastUtil.setEnabled(true);

		if (BackstageProperty.Creat().getValueIntPreferences(this, "ble") == 1) {
			this.startService(new Intent(this, AutoOpenServices.class));
		}

		AppSettings.getInstance().setHandler(this.handler, this);
	}

	@Override
	protected void onStop() {
		try {
			// Bluetooth is disabled only when AppSettings records that the app itself enabled it.
			// The flag is then cleared, so a later stop does not disable it again.
			if (AppSettings.getInstance().isBluetoothEnabledByApp()) {
				BluetoothAdapter.getDefaultAdapter().disable();
				AppSettings.getInstance().setBluetoothEnabledByApp(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}


	/**
	 * 主界面后台任务的结果：登录（WebService.MAG_LOG_*）与门列表刷新
	 */
	class MainHandler extends Handler {
		MainActivity activity;

		MainHandler(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a successful login, the setting fragment is refreshed and refreshDoorState
			// checks the level again, which may now be 5.
			case WebService.MAG_LOG_SUCCES:
				Logger.info(TAG, "登录成功");
				settingFragment.refresh();
				refreshDoorState();
				break;
			// A rejected login sends the user to RegisterNewActivity and closes this activity. A
			// connection error (MAG_LOG_EROORO) only shows a toast.
			case WebService.MAG_LOG_FAILURE:
				ToastUtil.show(activity, getString(R.string.inputLoginInfo));
				Intent intent = new Intent();
				intent.setClass(activity, RegisterNewActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			case WebService.MAG_LOG_EROORO:
				ToastUtil.show(activity, getString(R.string.falure_connection));
				break;
			default:
				break;
			}
		}
	}
}

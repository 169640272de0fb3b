/*
 * Settings screen with rows for call settings, shortcuts, video over mobile data, Bluetooth and
 * password. initViews finds the rows and their check icons and shows the call row only when
 * allowed. refreshSwitches reads stored preferences and the session password and sets each icon to
 * its yes/no drawable. It runs on create and again on every resume. Row clicks go to listener
 * classes that receive this activity.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.UserSession;

/**
 * 设置界面，包含呼叫设置，快捷方式，视频，蓝牙等
 * 
 */
public class UserSettingActivity extends Activity {

	private RelativeLayout callSettingLayout;
	private RelativeLayout quickSettingLayout;
	private RelativeLayout videoSettingLayout;

	private RelativeLayout bleSettingLayout;
	private RelativeLayout passSettingLayout;
	/**
	 * 视频设置选择显示
	 */
	ImageView videoSelectImage;
	ImageView bleSelectImage;
	/**
	 * 密码显示
	 */
	private ImageView passSelectImage;

	/**
	 * Last-read states of the "3g4g" and "ble" preferences, refreshed by refreshSwitches; a stored
	 * 0 means off and anything else means on.
	 */
	boolean mobileDataOn;
	boolean bleEnabled;

	private void initViews() {
		callSettingLayout = (RelativeLayout) findViewById(R.id.hujiao_setting);
		quickSettingLayout = (RelativeLayout) findViewById(R.id.kuaijie_setting);
		videoSettingLayout = (RelativeLayout) findViewById(R.id.video_setting);
		bleSettingLayout = (RelativeLayout) findViewById(R.id.ble_setting);
		passSettingLayout = (RelativeLayout) findViewById(R.id.pass_setting);

		videoSelectImage = (ImageView) findViewById(R.id.video_select);
		bleSelectImage = (ImageView) findViewById(R.id.ble_select);
		passSelectImage = (ImageView) findViewById(R.id.pass_select);

		// The call-settings row shows only when the current room's call flag is not "0" and the
		// user's role is 1.
		if (!UserSession.getInstance().getCurrentRoom().getCallFlag().equals("0") && UserSession.getInstance().getCurrentRoom().getUserRole() == 1) {
			callSettingLayout.setVisibility(View.VISIBLE);
		} else {
			callSettingLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.fanhui_userset).setOnClickListener(new SettingBackClickListener(this));
	}

	/**
	 * 显示图标
	 */
	final void setSelectImage(ImageView imageView, boolean flag) {
		if (flag) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.img_select_yes));
		} else {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.img_select_no));
		}
	}

	private void refreshSwitches() {
		// The two preferences are read through different BackstageProperty getters, one per key.
		if (BackstageProperty.Creat().getValueIntPreferencesByOne(this, "3g4g") == 0) {
			mobileDataOn = false;
		} else {
			mobileDataOn = true;
		}
		if (BackstageProperty.Creat().getValueIntPreferences(this, "ble") == 0) {
			bleEnabled = false;
		} else {
			bleEnabled = true;
		}
		setSelectImage(videoSelectImage, mobileDataOn);
		setSelectImage(bleSelectImage, bleEnabled);

		String pass = UserSession.getInstance().getPassword();
		boolean hasPass = false;
		// Any non-empty session password marks the password row as set.
		if (!pass.equals("")) {
			hasPass = true;
		}
		setSelectImage(passSelectImage, hasPass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_setting);

		initViews();

		// Must follow initViews, since it draws into the image views found there.
		refreshSwitches();

		callSettingLayout.setOnClickListener(new CallSettingClickListener(this));
		quickSettingLayout.setOnClickListener(new QuickSettingClickListener(this));
		videoSettingLayout.setOnClickListener(new VideoSettingClickListener(this));
		bleSettingLayout.setOnClickListener(new BleSettingClickListener(this));
		passSettingLayout.setOnClickListener(new PassSettingClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here also updates the icons after returning from a screen that may have
		// changed a setting.
		refreshSwitches();
	}
}

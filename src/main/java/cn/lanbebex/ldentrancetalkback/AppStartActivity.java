/*
 * Launch screen that chooses where to go from saved state. onCreate stores the device's ANDROID_ID
 * in preferences on first run and places the logo a fifth of the screen height from the top. Each
 * onResume checks the saved PHONE_US value: if it is present, StartupRunnable starts on a new
 * thread with this activity; if not, RegisterNewActivity opens and this screen finishes. The Back
 * key does the same redirect.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

public class AppStartActivity extends Activity
{

	String phone = "";
	String androidIdCache = "";

	String pendingUrl = "";
	boolean paused = false;//线程暂停标记

	Handler handler = new StartupHandler(this);

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_start);

		// An empty stored value means first run; later runs reuse the stored id instead of reading
		// Settings.Secure again.
		String androidId = BackstageProperty.Creat().getValueStrPreferences(this, "SUIJI_ANDROID_ID");
		if (androidId.equals(""))
		{
			androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			BackstageProperty.Creat().setValuePreferences(this, "SUIJI_ANDROID_ID", androidId);
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int mScreenWidth = wm.getDefaultDisplay().getWidth();
		int mScreenHeight = wm.getDefaultDisplay().getHeight();
		ImageView im = (ImageView) findViewById(R.id.start_logo);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im.getLayoutParams();
		// The top margin is the screen height divided by five; for example, 1920 px gives 384 px.
		layoutParams.setMargins(0, mScreenHeight / 5, 0, 0);
		im.setLayoutParams(layoutParams);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(AppStartActivity.this, RegisterNewActivity.class);
			startActivity(intent);
			finish();
		}
		// Even after redirecting, the key is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (!BackstageProperty.Creat().getValueStrPreferences(this, "PHONE_US").equals(""))
		{
			paused = false;

			if (paused == false)
			{
				new Thread(new StartupRunnable(this)).start();
			}
		}
		else
		{

			Intent intent = new Intent();
			intent.setClass(AppStartActivity.this, RegisterNewActivity.class);
			startActivity(intent);
			finish();
		}

		super.onResume();
	}

	
}

/*
 * Loads the preference screen from R.xml.setting and logs the stored "3g/4g" flag, which reads
 * true until a value has been saved.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import cn.lanbebex.util.Logger;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends PreferenceActivity {
	private SharedPreferences preference = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting);
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		boolean net = preference.getBoolean("3g/4g", true);

		Logger.v("SettingActivity-------------->", net + "");
	}
}

/*
 * Wraps one SharedPreferences file named "itcast" so other code can store and read int, String,
 * long and boolean values by key, and can check whether a named service is running. Each setter
 * opens the file, writes one key and commits before returning. Each getter opens the file and
 * returns a fixed default when the key is absent. A single shared instance is reached through
 * Creat, and callers pass their own Context to every call, so the object holds no stored values
 * itself.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class BackstageProperty {
	private static final String TAG = "BackstageProperty";
	/**
	 * The one instance handed out by Creat; it is created on the first call and reused afterwards.
	 */
	private static BackstageProperty backstageProperty = null;

	public static BackstageProperty Creat() {
		if (backstageProperty == null)
			backstageProperty = new BackstageProperty();
		return backstageProperty;
	}

	// 储存数据到“ITCAST” "NAME"
	public void setValuePreferences(Context funContext,
			String Value_Name_Preferences, int Value_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = shPreferences.edit();
		editor.putInt(Value_Name_Preferences, Value_Preferences);
		// commit writes synchronously, so a getter called right after this returns the new value.
		editor.commit();
	}

	// 储存数据到“ITCAST” "NAME"
	public void setValuePreferences(Context funContext,
			String Value_Name_Preferences, String Value_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = shPreferences.edit();
		editor.putString(Value_Name_Preferences, Value_Preferences);
		editor.commit();
	}

	// 储存数据到“ITCAST” "NAME"
	public void setValuePreferences(Context funContext,
			String Value_Name_Preferences, long Value_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = shPreferences.edit();
		editor.putLong(Value_Name_Preferences, Value_Preferences);
		editor.commit();
	}

	// 到“ITCAST”中读取 key_Preferences to String
	public String getValueStrPreferences(Context funContext,
			String key_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		// An absent key yields the empty string rather than null; BluetoothMuch parses this value
		// as JSON.
		return shPreferences.getString(key_Preferences, "");
	}

	// 到“ITCAST”中读取 key_Preferences to int
	public int getValueIntPreferences(Context funContext, String key_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		return shPreferences.getInt(key_Preferences, 0);
	}

	// 到“ITCAST”中读取 key_Preferences to int 如果没有默认返回1
	public int getValueIntPreferencesByOne(Context funContext,
			String key_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		// Unlike getValueIntPreferences, an absent key gives 1 here, not 0.
		return shPreferences.getInt(key_Preferences, 1);
	}

	// 到“ITCAST”中读取 key_Preferences to long
	public long getValueLongPreferences(Context funContext,
			String key_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		return shPreferences.getLong(key_Preferences, 0);
	}
	// 到“ITCAST”中读取 key_Preferences to boolean
	public boolean getValueBooleanPreferences(Context funContext,
			String key_Preferences) {
		SharedPreferences shPreferences;
		shPreferences = funContext.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		return shPreferences.getBoolean(key_Preferences, false);
	}

	// 判断一个服务是否还存活着
	public boolean serviceIsStar(String serverName, Context context)
			throws Exception {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			// Matches on the fully qualified class name of each running service; the first match
			// returns true, and false follows only when none match.
			if (serverName.equals(runningService.get(i).service.getClassName()) == true) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Wraps one private SharedPreferences file and a single Editor created with it. put and remove
 * write through that Editor and commit synchronously each time. getSharedPreference reads through
 * the SharedPreferences object and picks the getter from the default value's type.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称读写一个 SharedPreferences 文件，值按类型存取。
 */
public class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;
    /**
     * Shared by every write on this helper, so each commit also persists any change staged earlier
     * on the same editor.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * 存一个值：String、Integer、Boolean、Float、Long 按原类型，其他按 toString；null 等同于 remove。
     */
    public void put(String key, Object object) {
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types without their own setter are stored as strings; for example, a Double 2.5
            // becomes "2.5" and must be read back with a String or other non-matching default.
            editor.putString(key, object.toString());
        }
        editor.commit();
    }

    /**
     * 取值，按 defaultObject 的类型读取；defaultObject 为 null 或其他类型时按字符串读取。
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        // The default's type must match the stored type, because SharedPreferences getters throw
        // ClassCastException when a key holds a different type, for example reading an int key
        // with a Long default.
        if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        } else {
            return sharedPreferences.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
}

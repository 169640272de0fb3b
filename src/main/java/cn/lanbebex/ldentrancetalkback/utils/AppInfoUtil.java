/*
 * Static helpers that read this app's package info from PackageManager and combine it with Build
 * fields.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 本 App 与设备信息
 */
public class AppInfoUtil {

    /**
     * 本 App 的 versionCode，读不到时为 0。
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks only for basic package info; any failure, including a missing package,
            // gives 0, so a caller cannot tell an error from a real versionCode of 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 机型与版本说明，如 "Android 15;Pixel;1.0"（系统版本;型号;App 版本名）。
     */
    public static String getMechineInfo(Context context) {
        // versionName starts empty and stays empty if the lookup fails or the name is null, so the
        // result always has three parts split by semicolons and then ends in a bare semicolon,
        // such as "Android 13;Pixel;".
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (Exception e) {
        }
        return "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + versionName;
    }
}

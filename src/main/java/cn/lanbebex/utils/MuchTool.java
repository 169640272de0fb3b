/*
 * Tells whether a service with the given full class name is among the running services the system
 * reports.
 */
package cn.lanbebex.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MuchTool {
	/**
	 * 判断服务是否在运行，className 为服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are examined, so a match beyond them is reported as
		// not running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}

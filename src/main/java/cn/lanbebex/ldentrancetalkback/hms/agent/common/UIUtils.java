/*
 * Reads an activity's window attributes and reports fullscreen only when the FLAG_FULLSCREEN bit
 * is set in their flags.
 */
package cn.lanbebex.ldentrancetalkback.hms.agent.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * UI工具类
 */
public final class UIUtils {

    public static boolean isActivityFullscreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

}

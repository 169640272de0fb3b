/*
 * Single helper that sets the launcher badge count through a Huawei launcher content provider.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 设置华为桌面角标数（0 为清除）；不是华为手机或桌面不支持时什么也不做。
     */
    public static void setHuaweiBadge(int count, Context context) {
        if (!StringUtils.isHuawei()) {
            return;
        }
        try {
            // The launch intent names the activity the launcher shows; without one there is no
            // icon to badge, so the method returns.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) {
                return;
            }
            ComponentName component = launch.getComponent();
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", component.getClassName());
            bundle.putInt("badgenumber", count);
            // The provider gets the package, the launcher activity class and badgenumber in a
            // Bundle; any exception, such as on a launcher without this provider, is swallowed, so
            // the badge is set only when the launcher supports it.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
        } catch (Exception e) {
        }
    }
}

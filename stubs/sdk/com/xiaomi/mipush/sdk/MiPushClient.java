// Stand-in for Xiaomi's com.xiaomi.mipush.sdk.MiPushClient (no artifact on a registry). The push
// service is not rebuilt: it opens no connection and delivers nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void clearNotification(Context context) {
    }
}

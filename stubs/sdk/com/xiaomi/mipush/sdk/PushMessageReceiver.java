// Stand-in for Xiaomi's com.xiaomi.mipush.sdk.PushMessageReceiver (no artifact on a registry), the
// receiver MiPush hands pass-through messages to. The push service is not rebuilt: nothing
// connects, so onReceivePassThroughMessage is called only by whoever holds a message.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}

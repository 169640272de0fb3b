// Stand-in for vivo push's com.vivo.push.sdk.OpenClientPushMessageReceiver (shipped only from
// vivo's site), the receiver vivo push reports notification taps to. The push
// service is not rebuilt: nothing connects, so the callbacks are called only by whoever holds them.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);
}

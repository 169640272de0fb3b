// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver (no artifact served here),
// the receiver the JPush SDK hands custom (pass-through) messages to. The push service is not
// rebuilt: nothing connects, so onMessage is called only by whoever holds a message.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}

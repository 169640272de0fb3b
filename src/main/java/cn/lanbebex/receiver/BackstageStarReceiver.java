/*
 * Starts AnychatService whenever this receiver gets a broadcast, logging the event first; the
 * service intent names its class directly, so it carries no action or extras.
 */
package cn.lanbebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.util.Logger;

public class BackstageStarReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Logger.debug("BackstageStarReceiver", "监听到启动后台广播");
        Intent sevise = new Intent();
        sevise.setClass(context, AnychatService.class);
        context.startService(sevise);
    }
}

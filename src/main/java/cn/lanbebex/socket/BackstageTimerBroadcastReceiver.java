/*
 * Turns a "heart_jump" timer broadcast into a "sendheart" message on the
 * org.load.anychat.needlogin broadcast and logs traffic usage; other timer types are only logged.
 */
package cn.lanbebex.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.util.Logger;
import cn.lanbebex.settings.AppSettings;

public class BackstageTimerBroadcastReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Logger.info("BackstageTimerBroadcastReceiver", "TimerType:" + intent.getExtras().getString("TimerType"));
        // The incoming intent must carry extras with TimerType: without extras this throws at the
        // log call, and without TimerType the equals call throws.
        if (intent.getExtras().getString("TimerType").equals("heart_jump")) {
            Logger.debug("BackstageTimerBroadcastReceiver", "定时器：发送心跳-开始");
            Intent timerintent = new Intent("org.load.anychat.needlogin");
            timerintent.putExtra("msg", "sendheart");
            context.sendBroadcast(timerintent);
            Logger.debug("BackstageTimerBroadcastReceiver", "定时器：发送心跳-结束");
            Logger.debug("BackstageTimerBroadcastReceiver", "流量消耗：" + AppSettings.getInstance().getTrafficUsage(context));
        }
    }
}

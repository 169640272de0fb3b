/*
 * Broadcast receiver that logs each action it receives and then starts GroupMsgBootService,
 * whatever the action is.
 */
package cn.lanbebex.ldentrancetalkback.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.service.GroupMsgBootService;

/**
 * 开机、解锁、铃声模式变化和 APP_WAKEUP 时重新启动 GroupMsgBootService，让它重新约定收群消息的闹钟。
 */
public class GroupMsgLocalReceiver extends BroadcastReceiver {
    private static final String TAG = "boot";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "GroupMsgLocalReceiver#onReceive " + intent.getAction());
        // startService can throw, for example where the system refuses to start services from the
        // background; the exception is only logged, so handling the broadcast always ends without
        // a crash.
        try {
            context.startService(new Intent(context, GroupMsgBootService.class));
        } catch (Exception e) {
            Log.i(TAG, "start GroupMsgBootService", e);
        }
    }
}

/*
 * Posts two in-app broadcasts through LocalBroadcastManager so that listeners for the group list
 * and for chat records reload their data.
 */
package cn.lanbebex.ldentrancetalkback.act.follow.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadForRefreshUtils {
    //发送广播 刷新群列表 和 聊天记录
    public static void sendMsgWithRefreshChatAndGpList(Context context, String token){
        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Because the token is appended to the action string, only a receiver registered for that
        // exact suffixed action gets this second broadcast.
        Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + token);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
    }
}

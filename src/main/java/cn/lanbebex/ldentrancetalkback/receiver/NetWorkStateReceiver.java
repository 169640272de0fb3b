/*
 * Turns each system broadcast it receives into one app-local broadcast naming the current
 * connectivity, so listeners inside the app only need LocalBroadcastManager.
 */
package cn.lanbebex.ldentrancetalkback.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.constant.BCType;
import cn.lanbebex.ldentrancetalkback.utils.NetUtils;

/**
 * 系统网络变化广播（WiFi 状态、连接变化）：检查当前是否有网，用本地广播通知界面
 * ACTION_DALVADEX_NET（有网）或 ACTION_DALVADEX_NO_NET（无网）。
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent state;
        // The incoming intent's action is ignored and the state is read again from NetUtils on
        // every call, so repeated system broadcasts send repeated local broadcasts, even when the
        // state is unchanged.
        if (NetUtils.isNetworkConnected(context)) {
            state = new Intent(BCType.ACTION_DALVADEX_NET);
        } else {
            state = new Intent(BCType.ACTION_DALVADEX_NO_NET);
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(state);
    }
}

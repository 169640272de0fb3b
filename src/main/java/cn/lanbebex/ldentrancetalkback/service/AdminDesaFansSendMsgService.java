/*
 * Relays the "msg" extra of an incoming intent into an in-app local broadcast with the admin gag
 * send action, on the IntentService worker thread; a missing extra is forwarded as null, and
 * errors are swallowed.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class AdminDesaFansSendMsgService extends IntentService {
    private Context mContext = this;

    public AdminDesaFansSendMsgService() {
        super(AdminDesaFansSendMsgService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String msg = intent.getStringExtra("msg");
        try {

            Intent intent2 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG");
            intent2.putExtra("msg", msg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
        } catch (Exception e) {
        }
    }
}

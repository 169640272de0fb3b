/*
 * Relays the "msg" string from each start intent as a local ACTION_FAN_DISA_SENDMSG broadcast, one
 * per intent, handled in order on the service's worker thread.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class FansDisaSendMsgService extends IntentService {
    private Context mContext = this;

    public FansDisaSendMsgService() {
        super(FansDisaSendMsgService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra is forwarded as null.
        String msg = intent.getStringExtra("msg");

        try {
            Intent i=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG");
            i.putExtra("msg",msg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
        }catch (Exception e){}
    }
}

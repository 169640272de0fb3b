/*
 * Passes the "msg" string extra of each incoming intent, unchanged, to in-app receivers as the
 * ACTION_RECOMMENT_MSG local broadcast, sent from the worker thread. A missing extra is forwarded
 * as null.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class RecommnentCommentMsgService extends IntentService {

    private Context mContext;

    public RecommnentCommentMsgService() {
        super(RecommnentCommentMsgService.class.getName());
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String sourceMsg = intent.getStringExtra("msg");
        try {
            Intent intent1 = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_MSG");
            intent1.putExtra("msg", sourceMsg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
        } catch (Exception e) {
        }
    }
}

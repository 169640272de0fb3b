/*
 * Handles a tap on a push notification. It asks the service server for the group named by the gno
 * extra and stores the group locally if it is not yet known. It then sends two group-update
 * broadcasts and opens either the single-chat or the group-chat screen. It stops early when there
 * is no network connection or no stored token, and on any throwable no screen opens.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotiPushToChatActService extends IntentService {

    private static final String TAG = "msg";
    private static final String GROUP_MSG_API = "/god/group/973538";

    /**
     * Static, so every instance of this service shares one application reference, filled on first
     * use.
     */
    protected static MyApp mApp;
    /**
     * The field initialiser uses the service itself as the context for broadcasts and starting
     * activities.
     */
    private Context mContext = this;

    public NotiPushToChatActService() {
        super(NotiPushToChatActService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (mApp == null) {
            mApp = (MyApp) getApplication();
        }

        String gno = intent.getStringExtra("gno");
        boolean networkConnected = mApp.isNetworkConnected();
        if (!networkConnected) return;
        RequestParams reqParams = new RequestParams(getString(R.string.http_service_url) + GROUP_MSG_API);
        reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        reqParams.setCacheMaxAge(30 * 1000);
        reqParams.setConnectTimeout(60 * 1000);
        reqParams.addBodyParameter("fromApp", MyApp.fromApp);

        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (StringUtils.isEmpty(access_token)) return;
        reqParams.addBodyParameter("access_token", access_token);

        reqParams.addBodyParameter("gno", gno);
        // The current user's open id is sent as oids, read through mApp.db rather than through
        // x.getDb.
        reqParams.addBodyParameter("oids", LoginDao.getOpenId(mApp.db));
        reqParams.addBodyParameter("fav", "Y");


        try {
            String response_group = x.http().postSync(reqParams, String.class);
            // If the post returns null, the toString call throws and the catch below ends the
            // handler, so no chat opens.
            SyLR entityData = SyLR.fromJson(response_group.toString());
            if ("0".equals(entityData.getError())) {
                // The group is saved only when no local row has this gno, so an existing row is
                // never overwritten here.
                if (GpDao.getSyGp(mApp.db, entityData.getGno()) == null) {
                    GpDao.saveSyGp(mApp.db, entityData);
                }
                // Both broadcasts carry the gno from the reply, while the chat intents below use
                // the gno from the push extra.
                Intent updateBadgeNumIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_HIDE_UPDATE");
                updateBadgeNumIntent.putExtra("gno", entityData.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(updateBadgeNumIntent);

                Intent updateReadNumIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE");
                updateReadNumIntent.putExtra("gno", entityData.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(updateReadNumIntent);

                // 类型 25 为单聊，其余进入群聊
                if (entityData != null && "25".equals(entityData.getTp())) {
                    Intent toChatAct = new Intent(mContext, ChatAct.class);
                    toChatAct.putExtra("gno", gno);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context is a service, not an
                    // activity; FLAG_ACTIVITY_CLEAR_TOP brings an existing chat instance to the
                    // front by clearing the activities above it.
                    toChatAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(toChatAct);
                } else {
                    Intent toChatAct = new Intent(mContext, GroupChatAct.class);
                    toChatAct.putExtra("gno", gno);
                    toChatAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(toChatAct);
                }


            }
        } catch (Throwable e) {
            Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", e);
        }
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "GroupMsgReceiveService#onDestroy");
        super.onDestroy();
    }
}

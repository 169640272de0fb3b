/*
 * Turns a push-notification launch into the right screen by reading query parameters from the
 * intent's data URI. When the group number or message type is missing, or the group number is the
 * text "null", the parameters select between two paths. One path opens the main screen and hands a
 * call payload to the rest of the app through shared preferences and a local broadcast. The other
 * opens a friend-request detail screen. Otherwise the local database decides whether a service is
 * started for an unknown group or a one-to-one or group chat screen opens. Every intent is built
 * from mContext, which onCreate sets before reading any parameter.
 */
package cn.lanbebex.ldentrancetalkback.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.service.NotiPushToChatActService;
import cn.lanbebex.ldentrancetalkback.utils.SharedPreferencesHelper;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

/**
 * translate the hwpush <br>
 */
public class HwPushTranslateAct extends Activity {
    /**
     * Log tag; it is the class's simple name.
     */
    private static final String TAG = HwPushTranslateAct.class.getSimpleName();
    /**
     * Holds this activity and is assigned in onCreate before the first intent is built, so no
     * intent here is created with a null context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwpush);
        mContext = this;
        // URI_INTENT_SCHEME renders the whole intent, including its data URI, as one string; the
        // result is only logged and plays no part in routing.
        String action = getIntent().toUri(Intent.URI_INTENT_SCHEME);
        Log.e(TAG, "action是:" + action);

        // If the intent carries no data URI, getData() returns null and the first
        // getQueryParameter call throws. The catch below then only prints the trace, so finish()
        // is not reached.
        try {
            String gno = getIntent().getData().getQueryParameter("gno");
            String msgTp = getIntent().getData().getQueryParameter("msgTp");
            String targetChatId = getIntent().getData().getQueryParameter("targetChatId");
            String foid = getIntent().getData().getQueryParameter("foid");
            String rid = getIntent().getData().getQueryParameter("rid");


            // The literal string "null" counts as an absent group number. For example,
            // ?gno=null&msgTp=1 takes this branch rather than the database lookup.
            if (StringUtils.isEmpty(gno) || StringUtils.isEmpty(msgTp) || "null".equals(gno)) {
                // A non-empty targetChatId wins over foid/rid; the friend-request branch is tried
                // only when targetChatId is absent.
                if (!StringUtils.isEmpty(targetChatId)) {
                    Intent toMainAct = new Intent(mContext, MainAct.class);
                    // NEW_TASK together with CLEAR_TOP brings an existing MainAct to the front and
                    // clears activities above it instead of stacking a new copy.
                    toMainAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(toMainAct);
                    String lid = getIntent().getData().getQueryParameter("lid");
                    String userId = getIntent().getData().getQueryParameter("userId");
                    String myChatId = getIntent().getData().getQueryParameter("myChatId");
                    String tChatId = getIntent().getData().getQueryParameter("targetChatId");
                    String tips = getIntent().getData().getQueryParameter("tips");
                    // ArrayMap.toString yields text of the form {key=value, ...}. That text, not a
                    // structured object, is what both the preference store and the broadcast
                    // receive, so readers must parse it.
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("lid", lid);
                    arrayMap.put("userId", userId);
                    arrayMap.put("myChatId", myChatId);
                    arrayMap.put("targetChatId", tChatId);
                    arrayMap.put("tips", tips);
                    // The payload is written to the "anyChat" preference before the broadcast. It
                    // therefore stays readable after the broadcast, which LocalBroadcastManager
                    // delivers only to receivers registered in this process at send time.
                    new SharedPreferencesHelper(mContext, "anyChat").put("anyChat", arrayMap.toString());
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO");
                    intent.putExtra("video", arrayMap.toString());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    finish();
                } else if (!StringUtils.isEmpty(foid) && !StringUtils.isEmpty(rid)) {
                    Intent toFriendInfoAct = new Intent(mContext, FriendInfoAct.class);
                    toFriendInfoAct.putExtra("oid", foid);
                    toFriendInfoAct.putExtra("request", "Y");
                    toFriendInfoAct.putExtra("reqId", rid);
                    mContext.startActivity(toFriendInfoAct);
                    finish();
                }
                return;
            }

            // A group number absent from the local database is handed to NotiPushToChatActService
            // with its gno; no chat screen opens here, yet finish() below still runs.
            if (!GpDao.isExistGp(ViewHolderUtils.getDb(), gno)) {
                Intent intent = new Intent(mContext, NotiPushToChatActService.class);
                intent.putExtra("gno", gno);
                mContext.startService(intent);

            } else {
                SyLR info = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
                // A stored tp of "25" opens ChatAct. A missing row (null info) or any other tp
                // opens GroupChatAct; both receive the gno and fromNoti=Y.
                if (info != null && "25".equals(info.getTp())) {
                    Intent toChatAct = new Intent(mContext, ChatAct.class);
                    toChatAct.putExtra("gno", gno);
                    toChatAct.putExtra("fromNoti", "Y");
                    toChatAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(toChatAct);
                } else {
                    Intent toChatAct = new Intent(mContext, GroupChatAct.class);
                    toChatAct.putExtra("gno", gno);
                    toChatAct.putExtra("fromNoti", "Y");
                    toChatAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(toChatAct);
                }
            }
            // Reached after either database branch, so this trampoline activity leaves no screen
            // behind once the target is started.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the superclass; all routing happens once, in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Fetches the messages of one group, named by the "gno" extra, with one synchronous POST and
 * stores them locally. The request sends the group's stored "ults" timestamp when there is one, an
 * "f" flag of N or O depending on whether local messages already exist, and a limit of 60. When
 * messages come back, they are saved, the group's local record is refreshed, and three local
 * broadcasts report that the group finished updating, how many messages arrived, and that the main
 * list gained new messages. Any throwable instead broadcasts a doors group list update.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.AppDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsgResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DGpMsgReceiveService extends IntentService {
    private static final String TAG = "DGpMsgReceiveService";
    private Context mContext = this;
    private MyApp mApp;

    public DGpMsgReceiveService() {
        super(DGpMsgReceiveService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String gno = intent.getStringExtra("gno");
        mApp = (MyApp) getApplication();
        loadGroupMsg(gno);
    }

    /**
     * 同步消息
     */
    private void loadGroupMsg(final String gno) {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/getGroupMsgKm");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(30000L);
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);

            // The timestamp is stored per group, under the refresh action string with gno
            // appended.
            String tmpUlts = AppDao.getTimeStamp(mApp.db,
                    "cn.lanbebex.ldentrancetalkback.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gno);
            // Both an empty value and "0" count as no timestamp, so "ults" is left out of the
            // request.
            if (StringUtils.isEmpty(tmpUlts)
                    || (!StringUtils.isEmpty(tmpUlts) && tmpUlts.equals("0"))) {
                tmpUlts = null;
            }

            if (tmpUlts != null) {
                params.addBodyParameter("ults", tmpUlts);
            }

            // "f" is N when the group already has local messages and O when it has none.
            List<GMsg> gMsgList = MsgDao.getAllMsg(ViewHolderUtils.getDb(), gno);
            if (gMsgList != null && gMsgList.size() > 0) {
                params.addBodyParameter("f", "N");
            } else {
                params.addBodyParameter("f", "O");
            }

            params.addBodyParameter("gno", gno);
            params.addBodyParameter("limit", "60");
            try {
                String results = x.http().postSync(params, String.class);
                GMsgResp dao = GMsgResp.fromJson(results);

                Log.i(TAG, "获取消息=" + results);

                // When the list is empty, nothing is saved and none of the three broadcasts are
                // sent.
                if (dao.getMsgs() != null && dao.getMsgs().size() > 0) {
                    LoadChatDataUtils.saveListData(mContext, dao.getMsgs(), gno, "sq", "N");

                    SyLR groupInfo = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
                    if (groupInfo != null) {
                        // The group's stored record is re-saved with true as the last argument,
                        // the same flag ChatGrpService passes for "fromJpush" = "Y".
                        FollowUtils.updateLocalGp(mContext, groupInfo, true);
                    }

                    Intent groupFinishIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
                    groupFinishIntent.putExtra("gno", gno);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupFinishIntent);

                    // The action name carries gno as a suffix, and "cnt" is the message count as a
                    // string.
                    Intent refreshIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gno);
                    refreshIntent.putExtra("cnt", dao.getMsgs().size() + "");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshIntent);

                    Intent flushIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
                    flushIntent.putExtra("gno", gno);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(flushIntent);
                }

            } catch (Throwable e) {
                // Any failure, including a response that fails to parse, is reported through the
                // doors group list update action.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_DOORS_GP_LIST");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }
}

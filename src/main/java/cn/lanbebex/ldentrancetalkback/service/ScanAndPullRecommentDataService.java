/*
 * Pulls the latest suggested share messages from the server and gives each one a local rank above
 * the highest rank already stored. It saves the messages not yet stored and then asks the
 * foreground, by local broadcast, to refresh. The request carries no access token. Any failure is
 * swallowed, so on error nothing is broadcast and no rows change.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShareAndTipsResp;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ScanAndPullRecommentDataService extends IntentService {
    private static final String TAG = ScanAndPullRecommentDataService.class.getSimpleName();

    public ScanAndPullRecommentDataService() {
        super(ScanAndPullRecommentDataService.class.getName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            //获取远端最新的建议消息列表
            RequestParams params = new RequestParams(getString(R.string.http_service_url) +
                    "/god/groupMsg/367995");
            params.addBodyParameter("fromApp", MyApp.fromApp);
            String res =
                    x.http().postSync(params, String.class);
            TripShareAndTipsResp tripShareAndTipsResp = TripShareAndTipsResp.fromJson(res);
            if (tripShareAndTipsResp != null) {
                if (tripShareAndTipsResp.getMsgs() != null) {
                    List<GMsg> mList = tripShareAndTipsResp.getMsgs();
                    if (mList.size() > 0) {
                        // Ranks continue from the stored maximum, and the list is walked from its
                        // last element to its first, so the last element gets the lowest new rank.
                        // For example, with a stored maximum of 10 and three messages, the last
                        // gets 11, the middle 12 and the first 13.
                        int localRank = MsgDao.getMsgShareLiveMaxRank(x.getDb(MyApp.daoConfig));
                        for (int i = mList.size() - 1; i >= 0; i--) {
                            GMsg gMsg = mList.get(i);
                            // The rank is increased even for messages that are already stored and
                            // therefore not saved, so the ranks those messages were given stay
                            // unused.
                            localRank++;
                            gMsg.setRank(localRank);
                            // A message is matched by its gmid among the stored rows, which
                            // saveMsgShareLive files under gno S1000001; a count of 0 means it is
                            // not stored yet.
                            if (MsgDao.findMsgShareLive(x.getDb(MyApp.daoConfig),
                                    "S1000001", gMsg.getGmid()) == 0) {
                                //本地不存在的消息,则保存
                                MsgDao.saveMsgShareLive(x.getDb(MyApp.daoConfig), gMsg);
                            }
                        }
                        //通知前台刷新
                        Intent intent1 =
                                new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH");
                        // The refresh broadcast is sent whenever the list is not empty, even if
                        // every message was already stored.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                    }
                }
            }


        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Uploads locally stored action logs to the data server and removes them once the server accepts
 * them. It runs only when the app reports a network connection. It then repeats a cycle of reading
 * a page, posting it as JSON and deleting it, until a page is short or a post is not accepted. The
 * delete call is given the start time of the page's last row rather than row ids.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LogActionDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.logging.LogAction;
import cn.lanbebex.ldentrancetalkback.model.logging.LogActionReq;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能说明：分页上传本地行为日志，上传后删除
 */
public class LogActionSyncService extends IntentService {

    private static final String TAG = "LogActionSyncService";

    public LogActionSyncService() {
        super(LogActionSyncService.class.getName());
    }

    /**
     * Uploads stored logs in pages of at most 200 rows, always read from offset 0. Each page is
     * deleted once the server accepts it, so the next read returns the following rows.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // With no network nothing is read, and the logs wait for the next start of the
            // service.
            boolean networkConnected = ((MyApp) getApplication()).isNetworkConnected();
            if (!networkConnected) return;
            List<LogAction> logActions = LogActionDao.getLogActionsPage(x.getDb(MyApp.daoConfig), 0, 200);
            // A null page counts as empty, so the loop body never runs.
            int count = logActions != null ? logActions.size() : 0;
            while (count > 0) {
                LogActionReq req = new LogActionReq();
                req.setTxt(logActions);

                //取得本页最后一条记录的时间
                long lsTm = logActions.get(count - 1).getsTm();

                RequestParams reqParams = new RequestParams(getString(R.string.http_data_url) + "bd/data/v1/send");
                reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // The cache age is 30 s and the connect timeout is 60 s, both given in
                // milliseconds.
                reqParams.setCacheMaxAge(30 * 1000);
                reqParams.setConnectTimeout(60 * 1000);
                reqParams.addBodyParameter("fromApp", MyApp.fromApp);
                // The whole page is serialised into the single form field db, together with the
                // fromApp field.
                reqParams.addBodyParameter("db", LogActionReq.toJson(req));
                // Only an error of "0" counts as accepted. Any other answer, or an exception
                // here, ends the loop, and this page stays stored.
                String postSync = x.http().postSync(reqParams, String.class);
                Log.i(TAG, "response=" + postSync);
                EntityData entityData = EntityData.fromJson(postSync);
                if (entityData == null || !"0".equals(entityData.getError())) {
                    return;
                }
                // deleteLogAction receives lsTm, the last row's start time; for a page whose rows
                // have sTm 100 to 300, it is passed 300.
                LogActionDao.deleteLogAction(x.getDb(MyApp.daoConfig), lsTm);
                logActions.clear();
                // A full page of 200 rows may mean more remain, so a fresh page is read from
                // offset 0; a page of, say, 37 rows was the last one, and the loop ends without
                // another query.
                if (count >= 200) {
                    logActions = LogActionDao.getLogActionsPage(x.getDb(MyApp.daoConfig), 0, 200);
                    if (logActions != null) {
                        count = logActions.size();
                    }
                } else {
                    count = 0;
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "Throwable", e);
        }
    }
}

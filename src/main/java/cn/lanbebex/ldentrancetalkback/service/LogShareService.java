/*
 * Sends one group share request to the service server. The intent supplies mid, tp and an optional
 * tid, and no request is sent without a mid or a stored access token. The post runs synchronously
 * on the IntentService worker thread, and any throwable is logged at info level and dropped.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能说明：群分享请求
 */
public class LogShareService extends IntentService {

    private static final String TAG = "LogShareService";

    public LogShareService() {
        super(LogShareService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String mid = intent.getStringExtra("mid");
            String tp = intent.getStringExtra("tp");
            String tid = intent.getStringExtra("tid");
            // The mid is checked before the token lookup, so an empty mid skips the database read.
            if (StringUtils.isEmpty(mid)) return;
            RequestParams reqParams = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/groupMsg/735371");
            reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            reqParams.setCacheMaxAge(30 * 1000);
            reqParams.setConnectTimeout(60 * 1000);
            reqParams.addBodyParameter("fromApp", MyApp.fromApp);

            String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
            // The token is read from the login table on each call, not passed in the intent.
            if (StringUtils.isEmpty(access_token)) return;
            reqParams.addBodyParameter("access_token", access_token);
            reqParams.addBodyParameter("mid", mid);
            // tp is added even when the extra is missing, while tid is added only when present.
            reqParams.addBodyParameter("tp", tp);
            if (tid != null) reqParams.addBodyParameter("tid", tid);
            // postSync blocks this worker thread until a reply arrives or the request fails.
            String response = x.http().postSync(reqParams, String.class);
            if (response != null) {
                EntityData entityData = EntityData.fromJson(response);
                if (entityData != null) {
                    boolean success = "0".equals(entityData.getError()); //成功
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "Throwable", e);
        }
    }
}

/*
 * Stops further push pulling. It sets a JPush silence time, marks STOP_PULL as Y in the app cache
 * and then tells the service server. The local steps run before the network check, so they take
 * effect even offline. The server call needs a connection and a stored token, and its reply is
 * only logged.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能说明：设置推送静默时间，记录停止拉取并通知服务端
 */
public class PushLimitService extends IntentService {

    private static final String TAG = "PushLimitService";
    /**
     * Static, so all instances share one application reference, set on the first intent.
     */
    protected static MyApp mApp;
    /**
     * Public cache key, so other code can read it to tell whether pulling was stopped.
     */
    public static final String STOP_PULL = "STOP_PULL";

    public PushLimitService() {
        super(PushLimitService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (mApp == null) {
                mApp = (MyApp) getApplication();
            }
            // The start and end hours and minutes are all passed as 0.
            JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
            mApp.saveCache(STOP_PULL, "Y");

            boolean networkConnected = MyApp.getInstance().isNetworkConnected();
            // Returning here leaves STOP_PULL set locally while the server is never told.
            if (!networkConnected) return;
            RequestParams reqParams = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/395082");
            reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            reqParams.setCacheMaxAge(30 * 1000);
            reqParams.setConnectTimeout(60 * 1000);
            reqParams.addBodyParameter("fromApp", MyApp.fromApp);


            String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
            if (StringUtils.isEmpty(access_token)) return;
            reqParams.addBodyParameter("access_token", access_token);


            // The reply is not parsed; whatever it holds is only written to the log.
            String response_down = x.http().postSync(reqParams, String.class);

            Log.i(TAG, "response=" + response_down);
        } catch (Throwable e) {
            Log.i(TAG, "onHandleIntent", e);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "PushLimitService");
        super.onDestroy();
    }

}

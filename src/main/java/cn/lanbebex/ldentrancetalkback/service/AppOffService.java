/*
 * Tells the backend the app has gone off by posting the app identifier and the stored login token
 * to the appOff endpoint. The request runs synchronously on the IntentService worker thread, so it
 * blocks only that thread. Nothing is sent when there is no network or no token is stored. Any
 * failure, including a missing application instance, is only logged.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppOffService extends IntentService {
	private static final String TAG = "AppOffService";
	protected static MyApp mApp;

	public AppOffService() {
		super(AppOffService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try
		{
			if(mApp==null)
			{
				mApp = (MyApp)this.getApplication();
			}

			if(!MyApp.getInstance().isNetworkConnected())
			{
				return;
			}

			RequestParams params = new RequestParams(this.getString(R.string.http_service_url) + "/god/pushSt/appOff");
			params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// Responses may be cached for up to 30 seconds (1000 * 30 ms), and connecting may take
			// up to 60 seconds before the call fails.
			params.setCacheMaxAge(1000 * 30);
			params.setConnectTimeout(1000 * 60);
			params.addBodyParameter("fromApp", MyApp.fromApp);
			String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

			if(StringUtils.isEmpty(token))
			{
				return;
			}

			params.addBodyParameter("access_token", token);
			String result = x.http().postSync(params, String.class);
			Log.i(TAG, "response "+TAG+"="+result);

		}
		catch(Throwable tr)
		{
			Log.i(TAG, "onHandleIntent", tr);
		}


	}

	@Override
	public void onDestroy() {
		Log.i(TAG, TAG);
		super.onDestroy();
	}
}

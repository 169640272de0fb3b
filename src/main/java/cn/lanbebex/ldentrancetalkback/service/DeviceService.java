/*
 * Reports the device's IMEI to the server, together with the login token and the app id, in one
 * synchronous POST on the worker thread. Nothing is sent without a stored token, without the
 * READ_PHONE_STATE permission, or when the TelephonyManager returns no device id. A failed request
 * is printed as a stack trace and leaves the result null, so no parsing takes place.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceService extends IntentService {
    private Context mContext;
    private MyApp mApp;

    public DeviceService() {
        super(DeviceService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        mApp = (MyApp) getApplication();

        uploadAction(mContext);
    }

    private void uploadAction(Context context) {
        // Posts to the address built from http_ssl_service_url, not from http_service_url as the
        // other services here do.
        RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/intercom/collectIMEI");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(30000L);
        params.setConnectTimeout(60000);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("fromApp", MyApp.fromApp);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // getDeviceId needs READ_PHONE_STATE, so without it the method returns silently before
            // reading the id.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String imei = tm.getDeviceId();
            String resultStr = null;
            // A null id means no request is made at all.
            if (imei != null) {
                params.addBodyParameter("imei", imei);;
                try {
                    resultStr = x.http().postSync(params, String.class);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Parsing runs only when the POST returned a body.
                if (resultStr != null) {
                    EntityData dao = EntityData.fromJson(resultStr);
                    if (dao != null) {
                        "0".equals(dao.getError());
                    }
                }
            }
        }
    }
}

/*
 * Asks the server for the latest app version. When the server's version code is higher than the
 * installed one, it stores the raw response under "UPD_VER" and broadcasts the version name and
 * description inside the app. Without a stored login token it does nothing, and any failure is
 * only logged.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.update.UpdateVersion;
import cn.lanbebex.ldentrancetalkback.utils.AppInfoUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateNoticeService extends IntentService {

    private static final String UPDATE_API = "/base/profile/v2/gVer";
    private static final String TAG = "UpdateNoticeService";
    /**
     * Holds the service itself, for the version lookup and the local broadcast manager.
     */
    private Context mContext;

    public UpdateNoticeService() {
        super(UpdateNoticeService.class.getName());
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "UpdateNoticeService");
        updateVersion();
    }

    private void updateVersion() {


        RequestParams rp = new RequestParams(this.getString(R.string.http_service_url) + UPDATE_API);
        rp.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        rp.setCacheMaxAge(30 * 1000);
        rp.setConnectTimeout(60 * 1000);
        rp.addBodyParameter("fromApp", MyApp.fromApp);
        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));

        if (!StringUtils.isEmpty(access_token)) {
            rp.addBodyParameter("access_token", access_token);
        } else {
            return;
        }

        try {
            //api返回最新版本以及更新描述
            String checkver = x.http().postSync(rp, String.class);
            UpdateVersion verobj = UpdateVersion.fromJson(checkver);
            // A code of 0 or less is treated as no version info. For example, installed 12 and
            // server 13 saves and broadcasts, while installed 13 and server 13 does nothing.
            if (verobj != null && verobj.getCode() > 0) {
                if (AppInfoUtil.getVersionCode(mContext) < verobj.getCode()) {//服务器版本大于本地app版本  发现新版本
                    //保存新版本信息到数据表
                    AppConfig ac = new AppConfig();
                    ac.setConfKey("UPD_VER");
                    // The whole response JSON is stored unchanged, not just ver and desc.
                    ac.setConfVal(checkver);
                    SyConfigDao.save(x.getDb(MyApp.daoConfig), ac);

                    // Sent through LocalBroadcastManager, so only receivers registered in this app
                    // process get it.
                    Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_UPD_VER_ADD");
                    intent.putExtra("ver", verobj.getVer());
                    intent.putExtra("desc", verobj.getDesc());
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(intent);
                }
            }

        } catch (Throwable throwable) {
            Log.i(TAG, "UpdateNoticeService@Throwable", throwable);
        }
    }
}

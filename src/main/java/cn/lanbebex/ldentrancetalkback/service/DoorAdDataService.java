/*
 * Replaces the locally stored door advertisements with the server's current list. One synchronous
 * POST carries the token; when the error is "0", the whole local table is cleared and each
 * returned ad is saved. Each ad that has a preload video also starts a DownloadVideoService for
 * it. When the error is not "0", the old ads stay.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.DoorAdDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.DoorAdModel;
import cn.lanbebex.ldentrancetalkback.model.DoorAdResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DoorAdDataService extends IntentService {

    /**
     * Refers to the service itself; it is used only inside loadData, to start downloads.
     */
    private Context mContext = this;
    private MyApp mApp;

    public DoorAdDataService() {
        super(DoorAdDataService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mApp = (MyApp) getApplication();

        loadData();
    }

    /**
     * 获取门禁广告数据
     */
    private void loadData() {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/intercom/doorsAdGetKm");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(30000L);
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp",MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            Log.d("=====",params.toString());
            try {
                String tmpIgs = x.http().postSync(params, String.class);

                DoorAdResp dao = DoorAdResp.fromJson(tmpIgs);

                if (dao != null) {
                    if ("0".equals(dao.getError())) {
                        // The table is cleared before the list is checked, so a "0" response with
                        // no ads leaves nothing stored.
                        DoorAdDao.delDoorAll(mApp.db);
                        if (dao.getGroupAds() != null && dao.getGroupAds().size() > 0) {
                            for (DoorAdModel model : dao.getGroupAds()) {
                                DoorAdDao.saveDoor(mApp.db, model);

                                if(model.getPreloadVideo()!=null) {
                                    // One download is started for each ad with a preload video,
                                    // inside the loop, right after that ad is saved.
                                    new DownloadVideoService(mContext,model.getPreloadVideo()).execute();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

}

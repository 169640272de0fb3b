/*
 * Fetches ad records for the device's latest stored location, pre-caches each ad image, and saves
 * the ads locally. It then fetches the user's tag data and stores it as the config entry
 * "USER_TAG". Both requests choose their token the same way: the intent's "token" extra first,
 * then the stored login token. With neither token, the request is skipped. IntentService runs
 * onHandleIntent on a worker thread, so the blocking postSync calls stay off the UI thread. An
 * early return in the ad step also skips the tag step.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.db.SyGgDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;
import cn.lanbebex.ldentrancetalkback.model.ad.AdDataResponse;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.model.usertag.TagDataResponse;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更新广告数据
 *
 */
public class UpdateAdOnceService extends IntentService {

    private static final String TAG_API = "/god/friend/612231";
    private static final String AD_API = "/god/ads/007226";
    private static final String TAG = "UpdateAdOnceService";

    public UpdateAdOnceService() {
        super(UpdateAdOnceService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String usertoken = intent.getStringExtra("token");

        Log.i(TAG, "UpdateAdOnceService@onHandleIntent");

        //首先获取最新的位置数据，广告中的地域数据要从这里获取
        LocationData tmpLocationData = LocationDataDao.getLatestLocation(
                x.getDb(MyApp.daoConfig));
        // Builds the "loc" value from the non-empty location parts, each followed by a comma, in
        // the order cty, prov, city. For example, cty "A", an empty prov and city "C" give "A,C,".
        // With no stored location, an empty string is sent.
        StringBuilder sb = new StringBuilder();
        if (tmpLocationData != null) {
            if (!TextUtils.isEmpty(tmpLocationData.getCty())) {
                sb.append(tmpLocationData.getCty());
                sb.append(",");
            }
            if (!TextUtils.isEmpty(tmpLocationData.getProv())) {
                sb.append(tmpLocationData.getProv());
                sb.append(",");
            }
            if (!TextUtils.isEmpty(tmpLocationData.getCity())) {
                sb.append(tmpLocationData.getCity());
                sb.append(",");
            }
        }
        RequestParams rp = new RequestParams(this.getString(R.string.http_service_url) + AD_API);
        rp.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Cache age and connect timeout are given in milliseconds: 30 000 and 60 000.
        rp.setCacheMaxAge(30 * 1000);
        rp.setConnectTimeout(60 * 1000);
        rp.addBodyParameter("fromApp", MyApp.fromApp);
        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // The token passed in by the caller wins over the stored login token. Returning here means
        // neither ads nor tags are requested.
        if (!StringUtils.isEmpty(usertoken)) {
            rp.addBodyParameter("access_token", usertoken);
        } else if (!StringUtils.isEmpty(access_token)) {
            rp.addBodyParameter("access_token", access_token);
        } else {
            return;
        }
        rp.addBodyParameter("loc", sb.toString());

        try {
            // Any network, parse or database failure from here through the loop is caught below
            // and only logged. The tag request still runs afterwards.
            String result = x.http().postSync(rp, String.class);
            AdDataResponse adResponse = AdDataResponse.fromJson(result);
            // The error code "0" marks success. An empty or missing list leaves the stored ads
            // untouched.
            if ("0".equals(adResponse.getError()) && adResponse.getDatas() != null && adResponse.getDatas().size() > 0) {

                //这里很重要：循环将广告数据写入数据表
                for (int i = 0; i < adResponse.getDatas().size(); i++) {
                    // The image is loaded synchronously into ImageLoader's cache so the ad can be
                    // shown without waiting on the network. Entries without an image skip this
                    // step but are still saved.
                    if (adResponse.getDatas().get(i) != null && adResponse.getDatas().get(i).getImg() != null) {
                        //将广告图片提前缓存
                        ImageLoader.getInstance().loadImageSync(adResponse.getDatas().get(i).getImg(),
                                ImageUtil.getAdOptionsInstance());
                    }
                    //广告数据入库
                    SyGgDao.save(x.getDb(MyApp.daoConfig), adResponse.getDatas().get(i));
                }
            }

        } catch (Throwable throwable) {
            Log.i(TAG, "UpdateAdOnceService#postSync@Throwable", throwable);
        }

        // Runs after the ad step whether it succeeded or threw.
        loadTagData(intent);
    }

    /**
     * 加载标签数据并入库
     */
    private void loadTagData(Intent intent) {
        //UI是否有获取到token
        String usertoken = intent.getStringExtra("token");
        // Unlike the ad request, this one sets no explicit Content-Type, cache age or timeout.
        RequestParams rp = new RequestParams(this.getString(R.string.http_service_url)
                + TAG_API);
        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        rp.addBodyParameter("fromApp", MyApp.fromApp);
        if (!StringUtils.isEmpty(usertoken)) {
            rp.addBodyParameter("access_token", usertoken);//优先使用UI线程主动传递过来的Token值
        } else if (!StringUtils.isEmpty(access_token)) {
            rp.addBodyParameter("access_token", access_token);//次优先使用登录User拥有的Token值
        } else {
            return;//没有可用的Token值
        }

        try {
            String tagStr = x.http().postSync(rp, String.class);
            TagDataResponse tagResponse = TagDataResponse.fromJson(tagStr);

            //保存到配置表（缓存）
            if ("0".equals(tagResponse.getError())) {
                AppConfig ac = new AppConfig();
                ac.setConfKey("USER_TAG");
                ac.setConfVal(DataGson.getInstance().toJson(tagResponse.getUserLabels()));
                SyConfigDao.save(x.getDb(MyApp.daoConfig), ac);
            }
        } catch (Throwable throwable) {
            Log.i(TAG, "UpdateAdOnceService#postSync@Throwable", throwable);
        }
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "UpdateAdOnceService@onDestroy");
        super.onDestroy();

    }
}

/*
 * Fetches the main message-button and advert configuration and caches the raw reply under
 * MsgBtnState_TAG. The first time anything is cached, it notifies the UI through two local
 * broadcasts. It also copies the time of the first ext entry whose app is ADR_NEW into the
 * VDR_RECORED_TIME cache key. Nothing is sent without a stored access token, and network or parse
 * errors are logged and leave the cache as it was.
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
import cn.lanbebex.ldentrancetalkback.model.group.ExtConfig;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnStateResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取配置的广告
 */

@SuppressWarnings("ALL")
public class MsgBtnStateService extends IntentService {

    private MyApp mApp;
    /**
     * Holds the service itself, which serves as the context for LocalBroadcastManager.
     */
    private Context mContext;
    private static final String MSG_BTN_API = "/god/groupMsgTemp/537872";

    public MsgBtnStateService() {
        super(MsgBtnStateService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        mApp = (MyApp) getApplication();

        RequestParams reqParams = new RequestParams(getString(R.string.http_service_url) + MSG_BTN_API);
        reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        reqParams.setCacheMaxAge(30 * 1000);
        reqParams.setConnectTimeout(60 * 1000);
        reqParams.addBodyParameter("fromApp", MyApp.fromApp);

        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(access_token)) {
            reqParams.addBodyParameter("access_token", access_token);

            try {
                String response_api = x.http().postSync(reqParams, String.class);

                if (!StringUtils.isEmpty(response_api)) {
                    MsgBtnStateResp entityData = MsgBtnStateResp.fromJson(response_api);
                    if (entityData != null) {
                        boolean success = ("0".equals(entityData.getError())); //成功
                        if (success) {
                            //检查有没有更新

                            String oldData = mApp.getCacheString("MsgBtnState_TAG");

                            //更新状态到本地
                            mApp.saveCache("MsgBtnState_TAG", response_api);

                            // oldData was read before the save above, so it reflects the cache
                            // before this reply; read after the save, it would always be
                            // non-empty.
                            boolean isFirst = false; //本地原先没有缓存时，为真
                            if (StringUtils.isEmpty(oldData)) {
                                isFirst = true;
                            }

                            // The two broadcasts are sent only on the first fetch: with an empty
                            // cache both go out, and on later runs the cache is updated without
                            // any broadcast, even when its content changes.
                            if (isFirst) {
                                //首次获取时通知界面更新
                                Intent intentBroadcast = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_SENDMSG_BTN_STATE");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBroadcast);

                                Intent updateAdIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_MAIN_AD");
                                // The parsed response travels as the adverts extra, so putExtra
                                // needs it to be Serializable or Parcelable.
                                updateAdIntent.putExtra("adverts", entityData);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(updateAdIntent);
                            }

                            // Only the first ADR_NEW entry is used, because the loop breaks after
                            // saving it; its time is stored as a decimal string, so 30 becomes
                            // "30".
                            if (entityData.getExt() != null && entityData.getExt().size() > 0) {
                                for (int i = 0, len = entityData.getExt().size(); i < len; i++) {
                                    ExtConfig extConfig = entityData.getExt().get(i);
                                    if ("ADR_NEW".equals(extConfig.getApp())) {
                                        mApp.saveCache("VDR_RECORED_TIME", String.valueOf(extConfig.getTime()));
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Throwable throwable) {
                // The error is both printed and logged under the tag DATA, and the cache is not
                // written.
                throwable.printStackTrace();
                Log.e("DATA", throwable.getMessage(), throwable);
            }

        }
    }
}

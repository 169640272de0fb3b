/*
 * Fetches the message-button configuration from the service server and stores the raw JSON reply
 * in the app cache under BIZ_MsgBtnState_TAG. It runs only with a stored access token. The cache
 * is written only when the reply parses and its error field is "0", so a failed fetch keeps the
 * previously cached value.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnStateResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取消息按钮状态配置并缓存到本地
 */

@SuppressWarnings("ALL")
public class MsgBtnStateBizService extends IntentService {

    /**
     * Set from getApplication() on each intent, and used only to write the cache.
     */
    private MyApp mApp;
    private static final String MSG_BTN_BIZ_API = "/god/groupMsgTemp/930257";

    public MsgBtnStateBizService() {
        super(MsgBtnStateBizService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mApp = (MyApp) getApplication();

        RequestParams reqParams = new RequestParams(getString(R.string.http_service_url) + MSG_BTN_BIZ_API);
        reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        reqParams.setCacheMaxAge(30 * 1000);
        reqParams.setConnectTimeout(60 * 1000);
        reqParams.addBodyParameter("fromApp", MyApp.fromApp);

        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // With no token the request is built but never sent.
        if (!StringUtils.isEmpty(access_token)) {
            reqParams.addBodyParameter("access_token", access_token);

            try {
                String response_api = x.http().postSync(reqParams, String.class);

                // An empty or null reply is skipped before parsing, so it never reaches fromJson.
                if (!StringUtils.isEmpty(response_api)) {
                    MsgBtnStateResp entityData = MsgBtnStateResp.fromJson(response_api);
                    if (entityData != null) {
                        boolean success = ("0".equals(entityData.getError())); //成功
                        // The whole reply string is cached rather than the parsed object, so
                        // readers of the key must parse it again.
                        if (success) {
                            //更新状态到本地
                            mApp.saveCache("BIZ_MsgBtnState_TAG", response_api);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Errors are only printed to standard error, and the cache is left untouched.
                throwable.printStackTrace();
            }
        }
    }
}

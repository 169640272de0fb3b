/*
 * Fetches suggested groups for the logged-in user from the server on the service's worker thread,
 * marks each one with group type "100" and merges it into local group storage through FollowUtils.
 * It then tells in-app listeners, by local broadcast, that the recommended-group list may have
 * changed. The request is made only when a stored access token exists. When the request fails, the
 * same broadcast still goes out, so a waiting screen hears back either way, and an HTTP error code
 * is passed to LoadChatDataUtils.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.follow.utils.FollowUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.group.SyLrResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RecommentGrpService extends IntentService {

    private Context mContext;
    private MyApp mApp;

    public RecommentGrpService() {
        super(DoorsGrpService.class.getName());
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The application object is read here and not in the constructor, because getApplication
        // returns null until the service is attached.
        mApp = (MyApp) getApplication();
        loadGroup();
    }

    private void loadGroup() {
        RequestParams params;
        params = new RequestParams(getString(R.string.http_service_url) +
                "/god/intercom/suggestGrpGet");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);//缓存有效期，单位毫秒；
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp", MyApp.fromApp);
        String access_token = LoginDao.getToken(x.getDb(mApp.daoConfig));
        // Without a token the method returns before any request is made, and no broadcast is sent.
        if (StringUtils.isEmpty(access_token)) {
            return;
        }
        params.addBodyParameter("access_token", access_token);
        try {
            // postSync blocks, which works here because onHandleIntent runs on the IntentService
            // worker thread.
            String res = x.http().postSync(params, String.class);
            SyLrResp syLrResp = SyLrResp.fromJson(res);
            if (syLrResp != null) {
                // The broadcast goes out only when the error is "0" and the list is not empty, so
                // an empty reply changes nothing and sends nothing.
                if ("0".equals(syLrResp.getError())) {
                    if (syLrResp.getGroups() != null && syLrResp.getGroups().size()
                            > 0) {
                        for (SyLR gi : syLrResp.getGroups()) {
                            gi.setGpTp("100");
                            FollowUtils.updateLocalGp(mContext, gi, false);
                        }

                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_RCM_GP_LIST");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            }

        } catch (Throwable throwable) {
            Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_UPDATE_RCM_GP_LIST");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            try {
                // For any throwable that is not an HttpException, the cast throws and the empty
                // catch absorbs it, so only HTTP errors reach handleThrowable.
                String errorCode = ((HttpException) throwable).getErrorCode();
                LoadChatDataUtils.handleThrowable(mContext, errorCode);
            } catch (Exception e) {
            }
        }
    }


}

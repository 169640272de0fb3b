/*
 * Loads two sets of server configuration. The first is the per-group message-button states for an
 * optional gzid, cached one entry per gcid. The second is the group expression catalog, saved as a
 * config row. onHandleIntent posts the button request and then calls loadExpressionData, so the
 * catalog is fetched only when a stored token exists. Each request catches its own throwables, so
 * a failed button fetch still lets the catalog fetch run.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnPublicResp;
import cn.lanbebex.ldentrancetalkback.model.group.MsgBtnStateResp;
import cn.lanbebex.ldentrancetalkback.model.group.expression.ExpressionCataLog;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取公众号消息按钮状态配置和群表情目录并缓存到本地
 */

@SuppressWarnings("ALL")
public class MsgBtnStatePublicBizService extends IntentService {

    private MyApp mApp;
    private static final String MSG_BTN_BIZ_API = "/god/groupMsgTemp/726957";
    private static final String MSG_EXPRESSION_API = "/god/groupMsg/163928";

    public MsgBtnStatePublicBizService() {
        super(MsgBtnStatePublicBizService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mApp = (MyApp) getApplication();
        // gzid is optional, and when it is empty the request is sent without it.
        String gzid = intent.getStringExtra("gzid");
        RequestParams reqParams = new RequestParams(getString(R.string.http_service_url) + MSG_BTN_BIZ_API);
        reqParams.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        reqParams.setCacheMaxAge(30 * 1000);
        reqParams.setConnectTimeout(60 * 1000);

        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(access_token)) {
            reqParams.addBodyParameter("access_token", access_token);

            if(!StringUtils.isEmpty(gzid)){
                reqParams.addBodyParameter("gzid",gzid);
            }

            reqParams.addBodyParameter("fromApp", MyApp.fromApp);

            try {
                String response_api = x.http().postSync(reqParams, String.class);
                if (!StringUtils.isEmpty(response_api)) {
                    MsgBtnPublicResp entityData = MsgBtnPublicResp.fromJson(response_api);
                    if (entityData != null) {
                        boolean success = ("0".equals(entityData.getError())); //成功
                        // Only a successful reply with at least one gcd entry writes anything;
                        // cached entries for gcids that are absent from this reply stay as they
                        // were.
                        if (success && entityData.getGcd() != null && entityData.getGcd().size() > 0) {
                            for (MsgBtnStateResp obj : entityData.getGcd()) {
                                // Each entry is re-serialised with DataGson and cached under
                                // PCA_MsgBtnState_TAG_ plus its gcid, so gcid "g1" gives the key
                                // PCA_MsgBtnState_TAG_g1; entries with an empty gcid are skipped.
                                if (!StringUtils.isEmpty(obj.getGcid())) {
                                    //更新状态到本地
                                    mApp.saveCache("PCA_MsgBtnState_TAG_" + obj.getGcid(), DataGson.getInstance().toJson(obj));
                                }
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
            }

            // This call sits after the try block, so it runs whether the button fetch succeeded or
            // failed, but only inside the token check.
            loadExpressionData(intent);
        }
    }

    /**
     * Fetches the expression catalog and stores it as JSON in a config row keyed GROUP_EXPRESSION.
     */
    private void loadExpressionData(Intent intent) {
        String accessToken = intent.getStringExtra("token");

        RequestParams reqParams = new RequestParams(getString(R.string.http_service_url) + MSG_EXPRESSION_API);
        reqParams.addBodyParameter("fromApp", MyApp.fromApp);

        String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // A token extra in the intent takes priority over the stored token, so intent "a" with
        // stored "b" sends "a"; with neither, no request is made.
        if (!StringUtils.isEmpty(accessToken)) {
            reqParams.addBodyParameter("access_token", accessToken);
        } else if (!StringUtils.isEmpty(access_token)) {
            reqParams.addBodyParameter("access_token", access_token);
        } else {
            return;
        }

        try {
            String response_api = x.http().postSync(reqParams, String.class);
            ExpressionCataLog expressionCataLog = ExpressionCataLog.fromJson(response_api);
            // Any throwable from reading or parsing the reply is caught below; a failed reply, or
            // a catalog that is null or empty, leaves the saved config unchanged.
            if ("0".equals(expressionCataLog.getError())) {
                //更新状态到本地
                if (expressionCataLog.getCatalog() != null && expressionCataLog.getCatalog().size() > 0) {
                    AppConfig appConfig = new AppConfig();
                    appConfig.setConfKey("GROUP_EXPRESSION");
                    appConfig.setConfVal(DataGson.getInstance().toJson(expressionCataLog.getCatalog()));
                    SyConfigDao.save(x.getDb(MyApp.daoConfig), appConfig);
                }
            }
        } catch (Throwable throwable) {
        }
    }

}

/*
 * Creates the app's shared OSS client once and keeps it in mApp.oss, where other code such as
 * ShareNewsCommitService uses it for uploads. The client gets temporary credentials from a
 * provider that posts to the server's STS token endpoint and turns the reply into an
 * OSSFederationToken. The provider sends the saved login token, or a cached temporary token when
 * there is none. The service runs in the foreground from creation. Once mApp.oss is set, later
 * intents only call HttpUtil.getInstance.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.oss.FederationToken;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SecurityContextService extends IntentService {
    private static final String TAG = SecurityContextService.class.getSimpleName();

    private MyApp mApp;

    public SecurityContextService() {
        super(SecurityContextService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(1, new Notification());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mApp = (MyApp) getApplication();

        HttpUtil.getInstance();

        // Setup runs only while mApp.oss is null. The provider is not called here; the OSS client
        // calls getFederationToken when it needs credentials.
        if (mApp.oss == null) {
            OSSCredentialProvider credentialProvider;

            //使用自己实现OSSFederationCredentialProvider
            OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
                // Keeps the last parsed reply as a field of the provider, so if a fetch throws,
                // the earlier reply stays in place and the check below uses it.
                FederationToken tempToken;

                @Override
                public OSSFederationToken getFederationToken() {

                    //获取stsToken
                    try {
                        RequestParams params =
                                new RequestParams(MyApp.getContext()
                                        .getString(R.string.http_ssl_service_url) +
                                        "/base/aliy/oss/gStsTk");
                        params.addHeader("Content-Type", "application" +
                                "/x-www-form-urlencoded;charset=UTF-8");
                        params.addBodyParameter("fromApp", MyApp.fromApp);
                        String access_token;
                        // The token stored with the login is preferred, and the cached
                        // "TEMP_TOKEN" value is used only when that token is empty.
                        if (!StringUtils.isEmpty(
                                LoginDao.getToken(x.getDb(MyApp.daoConfig)))) {
                            access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
                        } else {
                            access_token = mApp.getCacheString("TEMP_TOKEN");
                        }
                        // Only a null token stops the fetch and returns null credentials; an empty
                        // cached token is still sent.
                        if (access_token == null) {
                            return null;
                        }
                        params.addBodyParameter("access_token", access_token);
                        String res = x.http().postSync(params, String.class);
                        tempToken = FederationToken.fromJson(res);
                    } catch (Throwable throwable) {
                    }

                    // A reply that could not be read and a reply with a non-"0" error code both
                    // end up here.
                    if (tempToken == null || (!"0".equals(tempToken.getError()))) {
                        //返回一个模拟的OSSFederationToken，强制报错
                        return new OSSFederationToken("1", "1", "1", 1);
                    }
                    OSSFederationToken federationToken = new OSSFederationToken(
                            tempToken.getAccessKeyId(),
                            tempToken.getAccessKeySecret(),
                            tempToken.getSecurityToken(),
                            tempToken.getExpiration());
                    return federationToken;
                }
            };
            credentialProvider = provider;


            ClientConfiguration conf = new ClientConfiguration();
            //连接超时
            conf.setConnectionTimeout(30 * 1000);
            //socket超时
            conf.setSocketTimeout(30 * 1000);
            //最大并发请求数
            conf.setMaxConcurrentRequest(6);
            //失败后最大重试次数
            conf.setMaxErrorRetry(3);
            // The client is given the credential provider rather than a fixed key, so its access
            // keys come from the server's token replies.
            mApp.oss = new OSSClient(mApp, MyApp.getContext().getString(R.string.oss_host_id),
                    credentialProvider, conf);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, TAG + "=onDestroy");
        super.onDestroy();
    }

}

/*
 * Downloads the current user's profile from the SSL service URL and saves it as the login user's
 * data. It then signals the app that user data is loaded and copies the user's image and name into
 * the matching contact entry. The token comes from the intent's "token" extra, else from the
 * stored login token; with neither, nothing is requested. Every exception is swallowed silently.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.ContactDao;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateUserProfileService extends IntentService {

    private static final String AD_API = "/base/profile/v2/gUp";
    private static final String TAG = "UpdateUserProfileService";

    public UpdateUserProfileService() {
        super(UpdateUserProfileService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String usertoken = intent.getStringExtra("token");
        try {
            //update user profile
            String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
            RequestParams rpUserProfile = new RequestParams(this.getString(R.string.http_ssl_service_url)
                    + AD_API);
            rpUserProfile.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            rpUserProfile.setCacheMaxAge(30 * 1000);
            rpUserProfile.setConnectTimeout(60 * 1000);
            rpUserProfile.addBodyParameter("fromApp", MyApp.fromApp);
            if (!StringUtils.isEmpty(usertoken)) {
                rpUserProfile.addBodyParameter("access_token", usertoken);//优先使用UI线程主动传递过来的Token值
            } else if (!StringUtils.isEmpty(access_token)) {
                rpUserProfile.addBodyParameter("access_token", access_token);//次优先使用登录User拥有的Token值
            } else {
                return;//没有可用的Token值
            }

            String up = x.http().postSync(rpUserProfile, String.class);
            // A null or empty response is dropped before parsing.
            if (up != null && up.length() > 0) {
                LoginUser uobj = LoginUser.fromJson(up);
                // Only an error code of "0" leads to saving.
                if (uobj != null && "0".equals(uobj.getError())) {
                    uobj.setBkImg(uobj.getBkImg());
                    UserProfileDao.saveLoginUserInfo(x.getDb(MyApp.daoConfig), uobj);
                    // The broadcast goes out after the profile is saved, so receivers reading
                    // UserProfileDao see the new data. The contact row is updated only after the
                    // broadcast.
                    Intent intentUserData = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_LOAD_USER_DATA_FINISH");
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(intentUserData);
                    //更新联系人中用户的昵称及头像
                    ContactDao.setUserHeadImgAndName(x.getDb(MyApp.daoConfig), uobj.getUoid(),
                            uobj.getImg(), uobj.getNm());
                }
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

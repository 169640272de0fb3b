/*
 * Requests friend suggestions matched against phone contacts and applies them to the local
 * phone-contact table. Entries with isDel 0 are saved, and others are deleted by phone number.
 * After a non-empty batch it sets the config flag "RECOMMEND_FRIENDS" to "1" and sends two in-app
 * broadcasts, one for new friends and one for invite updates. Only the stored login token is used;
 * the intent's extras are ignored.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.PhoneContactsDAO;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.MatchPhoneContactReponse;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 推荐朋友
 */
public class recommdFriendsService extends IntentService {
    private static final String TAG = "recommdFriendsService";

    public recommdFriendsService() {
        super(recommdFriendsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.i(TAG, "推荐朋友");
            RequestParams rp = new RequestParams(this.getString(R.string.http_ssl_service_url)
                    + "/god/friend/a/658911");
            rp.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            rp.setCacheMaxAge(30 * 1000);
            rp.setConnectTimeout(60 * 1000);
            rp.addBodyParameter("fromApp", MyApp.fromApp);
            // With no stored login token, the method returns before any request is sent.
            String access_token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
            if (StringUtils.isEmpty(access_token)) {
                return;
            }
            rp.addBodyParameter("access_token", access_token);//使用登录User拥有的Token值
            String result = x.http().postSync(rp, String.class);
            MatchPhoneContactReponse matchPhoneContactReponse = MatchPhoneContactReponse.fromJson(result);
            // A null response or an empty match list means nothing is written and nothing is
            // broadcast.
            if (matchPhoneContactReponse != null && matchPhoneContactReponse.getMatchFriends() != null
                    && matchPhoneContactReponse.getMatchFriends().size() > 0) {
                //结果入库
                for (int i = 0; i < matchPhoneContactReponse.getMatchFriends().size(); i++) {
                    final PhoneContact phoneContact = matchPhoneContactReponse.getMatchFriends().get(i);
                    // Any nonzero isDel, such as 1, removes the stored contact with that tel
                    // instead of saving it.
                    if (phoneContact.getIsDel() == 0) {
                        PhoneContactsDAO.savePhoneContact(x.getDb(MyApp.daoConfig), phoneContact);
                    } else {
                        //收到的数据是需要删除的手机联系人
                        PhoneContactsDAO.deletePhoneContact(x.getDb(MyApp.daoConfig), phoneContact.getTel());
                    }
                }

                //设置推荐朋友标记
                AppConfig ac = new AppConfig();
                // Set only after every entry has been applied. If an entry throws, the loop stops,
                // earlier changes remain, and neither the flag nor the broadcasts happen.
                ac.setConfKey("RECOMMEND_FRIENDS");
                ac.setConfVal("1");
                SyConfigDao.save(x.getDb(MyApp.daoConfig), ac);

                //发出消息通知UI有新朋友
                Intent intentFriend = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_NEW_FRINED_ADD");
                // The application context is used for the local broadcast manager.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentFriend);

                //通知更新邀请
                Intent intentInvite = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentInvite);

            }
        } catch (Throwable throwable) {
            // Network, parse and database errors all end here and are only logged.
            Log.i(TAG, "Throwable", throwable);
        }
    }
}

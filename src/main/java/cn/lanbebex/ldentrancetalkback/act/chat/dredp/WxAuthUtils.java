/*
 * Builds a fresh WxAuthModel from current state on each call, using the notification setting, the
 * location permission check and the stored WeChat bind flag.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

import android.content.Context;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.service.LocatedFromAmapService;
import cn.lanbebex.ldentrancetalkback.utils.PermissionUtils;

import org.xutils.x;

public class WxAuthUtils {

    /**
     * Never returns null and caches nothing, so each call reflects changes made meanwhile in
     * system settings. WeChat counts as bound only when the stored value equals "Y" exactly; null
     * or any other value gives false.
     */
    public static WxAuthModel isAuth(Context context) {
        WxAuthModel auth = new WxAuthModel();
        if (PermissionUtils.hasNotificationEnabled(context)) {
            auth.setAuthNoti(true);
        } else {
            auth.setAuthNoti(false);
        }

        if (LocatedFromAmapService.checkLocationPermission(context)) {
            auth.setAuthLoc(true);
        } else {
            auth.setAuthLoc(false);
        }
        if ("Y".equals(LoginDao.getIsBindWx(x.getDb(MyApp.daoConfig)))){
            auth.setAuthWx(true);
        } else {
            auth.setAuthWx(false);
        }
        return auth;
    }
}

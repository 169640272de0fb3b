/*
 * Holds three independent flags: WeChat bound, notifications enabled and location permission
 * granted. All start false, WxAuthUtils.isAuth fills them, and WxAuthFragment reads them to show
 * its rows.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.dredp;

public class WxAuthModel {

    private boolean authWx;
    private boolean authNoti;
    private boolean authLoc;

    public boolean isAuthWx() {
        return authWx;
    }

    public void setAuthWx(boolean authWx) {
        this.authWx = authWx;
    }

    public boolean isAuthNoti() {
        return authNoti;
    }

    public void setAuthNoti(boolean authNoti) {
        this.authNoti = authNoti;
    }

    public boolean isAuthLoc() {
        return authLoc;
    }

    public void setAuthLoc(boolean authLoc) {
        this.authLoc = authLoc;
    }
}

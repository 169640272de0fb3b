/*
 * Carries an integer error code from network calls and turns it into a reaction for the user
 * through handle(Context). A separate instance made by getAppExceptionHandler can instead serve as
 * a thread's uncaught-exception handler. The factories fix the codes: noNetwork uses 1000, noAuth
 * uses 401, and httpError passes its own code through.
 */
package cn.lanbebex.ldentrancetalkback.app.exception;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;

/**
 * 应用程序异常类：用于捕获异常和提示错误信息
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
    private static final long serialVersionUID = 311900620322547220L;

    /**
     * Captured only by the no-argument constructor, so it is null on instances built by the other
     * factories; uncaughtException forwards to it, which keeps the platform's crash behaviour.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
    private int code;// 错误码

    private AppException() {
        super();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private AppException(int code, Exception excp) {
        super(excp);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AppException httpError(int code, Exception e) {
        return new AppException(code, e);
    }

    public static AppException noNetwork() {
        return new AppException(1000, null);
    }

    public static AppException noAuth() {
        return new AppException(401, null);
    }

    public static AppException getAppExceptionHandler() {
        return new AppException();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 错误处理
     */
    public void handle(Context context) {
        // Only -1, 1000 and 401 get a reaction; any other code, for example an httpError carrying
        // 500, passes through the switch with nothing shown.
        switch (getCode()) {
            case -1:
                DialogUtils.showConfirmDialog(context,
                        context.getString(R.string.msg_err_server), true, null,
                        null);
                break;
            case 1000:// 没有网络
                DialogUtils.showConfirmDialog(context,
                        context.getString(R.string.msg_err_1000), true, null,
                        null);
                break;
            case 401:// 没有权限访问
                // Local session state is cleared first, then a local broadcast lets listeners drop
                // user data, and last LoginAct starts with ex_logout=Y. CLEAR_TASK together with
                // NEW_TASK removes the existing activity stack, so Back does not return to the
                // screens that were open.
                MyApp.loginOut();
                MyApp.getInstance().api.unregisterApp();
                MyApp.getInstance().mTencent.logout(context);//取消QQ登录
                //发送广播删除当前用户信息
                Intent deluserinfo = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_DELETE_INDEX");
                LocalBroadcastManager.getInstance(context).sendBroadcast(deluserinfo);
                Intent intent1 = new Intent(context, LoginAct.class);
                intent1.putExtra("ex_logout", "Y");
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                break;
        }
    }

}

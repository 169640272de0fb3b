/*
 * Shared API constants: the app key, and the error code and message used when the server can't be
 * reached.
 */
package cn.lanbebex.ldentrancetalkback.api.api;

public class Api {

    public static final String APP_KEY = "ANDROID_KCOUPON";

    public static final String TIME_OUT_EVENT = "CONNECT_TIME_OUT";
    public static final String TIME_OUT_EVENT_MSG = "连接服务器失败";
}

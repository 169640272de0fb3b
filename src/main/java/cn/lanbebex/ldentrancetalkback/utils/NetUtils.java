/*
 * Answers network questions for the app: whether any network is available, which kind is active,
 * and the device's first IPv4 address. isNetworkConnected prefers MyApp's own check when the
 * application object is a MyApp and otherwise asks ConnectivityManager. getNetworkType maps the
 * active NetworkInfo's type and subtype onto the NETWORK_* codes, and getPhoneIp walks the network
 * interfaces directly.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.lanbebex.ldentrancetalkback.app.MyApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具类
 */
public class NetUtils {

    /** getNetworkType 的返回值 */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    /**
     * 与 MyApp.isNetworkConnected 相同：当前活动网络可用即为 true。
     */
    public static boolean isNetworkConnected(Context context) {
        // The application Context is used so the MyApp check works whatever kind of Context the
        // caller passes.
        Context app = context.getApplicationContext();
        if (app instanceof MyApp) {
            return ((MyApp) app).isNetworkConnected();
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // This fallback tests isAvailable, while getNetworkType requires isConnected, so the two
        // can disagree on a network that is available but not yet connected.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 当前网络类型：0 无网络，1 WiFi，2/3/4 为 2G/3G/4G，5 其他移动网络。
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any transport that is neither WiFi nor mobile, such as Ethernet, also gets
        // NETWORK_MOBILE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Mobile subtypes are grouped by generation: HSPAP returns 3 and LTE returns 4. Any
        // subtype not listed here falls to 5.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE;
        }
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为空串。
     */
    public static String getPhoneIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // Interfaces and addresses are taken in enumeration order, so with both WiFi and
            // mobile data up, the result is whichever non-loopback IPv4 address is listed first.
            // IPv6 addresses are skipped.
            while (en != null && en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> addrs = intf.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception, such as a SocketException from getNetworkInterfaces, ends the search and
        // yields the empty string.
        return "";
    }
}

/*
 * Shares one instance, created when the class loads, that caches the ANDROID_ID read from system
 * settings. It also keeps a boolean flag that callers set and read.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.content.Context;
import android.provider.Settings;

public class WebService {

    private final static String TAG = "WebService";

    private static WebService webService = new WebService();

    public static WebService WebServiceCreat() {
        if (webService == null)
            webService = new WebService();
        return webService;
    }

    String androidId = "";

    public String getAndroidCode(Context context) {
        // The cached id is returned once it is non-empty; if the settings lookup gives null or "",
        // the next call queries it again.
        if (androidId != null && !(androidId.equals(""))) {
            return androidId;
        } else {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId;
        }
    }

    boolean isOpenBluetoothByMe = false;

    public boolean isOpenBluetoothByMe() {
        return isOpenBluetoothByMe;
    }

    public void setOpenBluetoothByMe(boolean isOpenBluetoothByMe) {
        this.isOpenBluetoothByMe = isOpenBluetoothByMe;
    }

}

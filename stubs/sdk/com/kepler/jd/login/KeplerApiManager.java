// Stand-in for JD Kepler's com.kepler.jd.login.KeplerApiManager (JD vendor SDK). The JD host is not
// rebuilt: init opens no connection and reports nothing. The JD app is absent, so
// openAppWebViewPage reports status 3 (no JD app) at once; the caller then opens the page itself.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final int OpenAppAction_result_NoJDAPP = 3;

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static void asyncInitSdk(Application application, String appKey, String keySecret,
            AsyncInitListener listener) {
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public int openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter,
            OpenAppAction action) {
        if (action != null) {
            action.onStatus(OpenAppAction_result_NoJDAPP, url);
        }
        return 0;
    }
}

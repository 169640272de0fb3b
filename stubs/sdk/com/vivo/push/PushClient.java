// Stand-in for vivo push's com.vivo.push.PushClient (shipped only from vivo's site). The push
// service is not rebuilt: it opens no connection and delivers nothing. isSupport() answers false,
// as on any device without vivo's push service, so the app takes its other push paths.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    /**
     * These never call the listener; vivo's client reports each outcome through onStateChanged.
     */
    public void turnOnPush(IPushActionListener listener) {
    }

    public void bindAlias(String alias, IPushActionListener listener) {
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
    }
}

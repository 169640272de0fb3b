// Stand-in for Huawei's com.huawei.hms.push.HmsMessageService (HMS is not on a public registry),
// the service HMS hands data messages and new tokens to. The push service is not rebuilt: nothing
// connects, so the callbacks are called only by whoever holds a message or token.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    /**
     * Binding gives null here, while the HMS SDK's service returns a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}

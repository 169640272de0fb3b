// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatSensorHelper, which tracks device
// orientation for the native engine. Nothing to track without it.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
    private Context context;

    public void InitSensor(Context context) {
        this.context = context;
    }

    public void DestroySensor() {
        context = null;
    }
}

// Stand-in for vivo push's com.vivo.push.model.UPSNotificationMessage (shipped only from vivo's
// site): a notification; params are the custom key/values the server attached to it.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}

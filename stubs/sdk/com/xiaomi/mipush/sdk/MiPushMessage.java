// Stand-in for Xiaomi's com.xiaomi.mipush.sdk.MiPushMessage (no artifact on a registry): one
// message; content is its payload text as the server sent it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

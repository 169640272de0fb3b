// Stand-in for Huawei's com.huawei.hms.push.RemoteMessage (HMS is not on a public registry): a
// data message; getData() is its payload text as the server sent it.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

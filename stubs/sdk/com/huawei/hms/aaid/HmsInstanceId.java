// Stand-in for Huawei HMS push's com.huawei.hms.aaid.HmsInstanceId (served only by Huawei's own
// repository). There is no HMS Core here and the stand-in opens no connection, so getToken and
// deleteToken fail with ApiException, as the real SDK does without HMS Core.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** The real SDK's status code for "HMS Core not available". */
    private static final int HMS_CORE_UNAVAILABLE = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_UNAVAILABLE, "HMS Core 不可用");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_UNAVAILABLE, "HMS Core 不可用");
    }
}

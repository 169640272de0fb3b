// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (qqopensdk, not served here). QQ is not
// installed and no QQ host is rebuilt: shares report onError, results report onCancel, and
// nothing ever completes with a made-up user or share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** The real SDK's code for "QQ not installed / not supported". */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
        }
    }

    /**
     * Does nothing here; the QQ SDK's logout clears the saved login session.
     */
    public void logout(Context context) {
    }

    /** No QQ request was ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}

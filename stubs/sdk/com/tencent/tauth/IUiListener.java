// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener, with exactly the three methods the app
// implements.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

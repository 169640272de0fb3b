/*
 * Asks the server for the latest recommendation coin data with a parameterless POST and reports it
 * to the listener. The request is sent only when the app says the network is connected, and no
 * progress dialog is shown. A response with error "0" goes to onSuccess. A null parse or any other
 * error code shows a generic error toast instead, so the listener never hears of a failure.
 */
package cn.lanbebex.ldentrancetalkback.utils.recommentutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.chatutils.RecommentCoinResp;

import org.xutils.http.RequestParams;

public class RecommentUtils {

    /***
     * 推荐赚币刷新
     * @param mapp
     * @param mContext
     */
    public static void refreshForNoti(MyApp mapp, Context mContext, final ActionCallbackListener<RecommentCoinResp> listener) {
        // When offline, only a toast shows; no request is made and the listener is not called.
        if (mapp.isNetworkConnected()) {
            String baseUrl = mContext.getString(R.string.http_service_url) + "/god/groupMsg/656338";
            RequestParams params = new RequestParams(baseUrl);
            HttpUtil.getInstance().HttpPost(params, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // An empty message returns before the switch, so nothing is shown and the
                    // listener is not called.
                    if (msg == null || msg.toString() == null)
                        return;
                    // Only code 0 is handled. Other codes are dropped without a toast or a
                    // callback.
                    switch (msg.what) {
                        case 0:
                            RecommentCoinResp gi = RecommentCoinResp.fromJson(msg.obj.toString());
                            if (gi == null) {
                                ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                            } else {
                                String errorc = gi.getError();
                                if ("0".equals(errorc)) {
                                    listener.onSuccess(gi);
                                } else {
                                    ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
                                }
                            }
                            break;
                    }

                }

            }, null, null);
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.msg_err_600));
        }
    }
}

/*
 * Fetches the temporary call push data with a POST that carries the stored access token, and hands
 * the parsed AnyChatResp to the listener. Nothing is sent and the listener is never called when
 * there is no token or no network, or when StringUtils reports a tourist. The reply is delivered
 * on a Handler created here, so the caller must be on a thread with a Looper, such as the main
 * thread.
 */
package cn.lanbebex.ldentrancetalkback.act.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.AnyChatResp;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import org.xutils.http.RequestParams;

public class AnyChatUtils {

    /**
     * 获取临时呼叫推送数据
     */
    public static void gAnychatData(Context ctx, final ActionCallbackListener<AnyChatResp> listener) {
        String token = LoginDao.getToken(ViewHolderUtils.getDb());
        if (StringUtils.isEmpty(token)
                || !MyApp.getInstance().isNetworkConnected() || StringUtils.isTourist()) {
            return;
        }

        final Context context = ctx;
        RequestParams params = new RequestParams(context
                .getString(R.string.http_service_url) + "/god/intercom/getTmpCallPushData");
        // A cached reply up to 30 seconds old may be reused, and connecting may take up to 60
        // seconds; both values are in milliseconds.
        params.setCacheMaxAge(30 * 1000);
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("access_token", token);

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 0 counts as success. Any other message goes to LoadChatDataUtils and
                // the listener is not called.
                if (msg != null && msg.obj.toString() != null && msg.what == 0) {
                    AnyChatResp resp = AnyChatResp.fromJson(msg.obj.toString());
                    listener.onSuccess(resp);
                } else {
                    LoadChatDataUtils.handleSyMessage(msg, context);
                }
            }
        }, null, null);
    }
}

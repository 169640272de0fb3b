/*
 * Receives push callbacks from the HMS push service. Each data message's payload is handed to
 * ActionPushUtil.doAction with this service as the Context. Each new token is stored on the
 * application instance, overwriting the previous one.
 */
package cn.lanbebex.ldentrancetalkback.hms;

import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

/**
 * 华为推送：数据消息交给 ActionPushUtil 按 ct 分发；新的token记在 MyApp.huaweiToken，供注册推送时使用。
 */
public class HwPushService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        ActionPushUtil.doAction(this, message.getData());
    }

    @Override
    public void onNewToken(String token) {
        MyApp.getInstance().huaweiToken = token;
    }
}

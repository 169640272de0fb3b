/*
 * Turns a tap on a vivo notification into the same kind of action string the other push receivers
 * pass on.
 */
package cn.lanbebex.ldentrancetalkback.receiver;

import android.content.Context;

import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo推送：点击通知时，通知携带的自定义参数（ct、msg）交给 ActionPushUtil 按 ct 分发。
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // The notification's params map is written to JSON with the shared DataGson instance, so
        // ActionPushUtil.doAction gets a string just as it does on the other push paths.
        ActionPushUtil.doAction(context, DataGson.getInstance().toJson(msg.getParams()));
    }
}

/*
 * Forwards the text of JPush custom messages to the shared push action handler.
 */
package cn.lanbebex.ldentrancetalkback.receiver;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

/**
 * 极光推送：自定义消息交给 ActionPushUtil 按 ct 分发。
 */
public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The raw message string is passed on unchanged, so all parsing and error handling is left
        // to ActionPushUtil.doAction.
        ActionPushUtil.doAction(context, customMessage.message);
    }
}

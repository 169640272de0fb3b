/*
 * Forwards MiPush pass-through content to the same handler the other push receivers use.
 */
package cn.lanbebex.ldentrancetalkback.receiver;

import android.content.Context;

import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送：透传消息交给 ActionPushUtil 按 ct 分发。
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // getContent is handed over as is; only pass-through messages come this way, and the other
        // MiPush callbacks keep the base class behaviour.
        ActionPushUtil.doAction(context, message.getContent());
    }
}

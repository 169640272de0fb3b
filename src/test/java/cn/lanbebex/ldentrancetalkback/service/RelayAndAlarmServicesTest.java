/*
 * Feeds push payloads with ct G4, G5 and M4 to ActionPushUtil.doAction. Each must be relayed,
 * through the IntentService that doAction starts, as a local broadcast whose msg extra is the
 * push's msg object written back as JSON text.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

import org.junit.Test;

/** Pushes relayed inside the app (G4, G5, M4 through their services). */
public class RelayAndAlarmServicesTest extends ServiceTestBase {

    private void relay(String ct, String action) {
        listen(action);
        // msg is a nested JSON object; the assertion below expects the same object back as this
        // exact compact string.
        ActionPushUtil.doAction(app(), "{\"ct\":\"" + ct + "\",\"msg\":{\"gno\":\"G200001\",\"oid\":\"U90002\"}}");
        // Under Robolectric a started service is only recorded, so the test looks up its class
        // from the intent and runs it itself.
        Intent started = shadowOf(app()).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends android.app.IntentService> c = (Class<? extends android.app.IntentService>) classOf(started);
        run(c, started);
        assertEquals("{\"gno\":\"G200001\",\"oid\":\"U90002\"}", lastHeard(action).getStringExtra("msg"));
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void gagAndCommentPushesAreRelayedToTheScreens() {
        relay("G4", "cn.lanbebex.ldentrancetalkback.action.ACTION_FAN_DISA_SENDMSG");
        relay("G5", "cn.lanbebex.ldentrancetalkback.action.ACTION_ADMIN_GAG_SENDMSG");
        relay("M4", "cn.lanbebex.ldentrancetalkback.action.ACTION_RECOMMENT_MSG");
    }
}

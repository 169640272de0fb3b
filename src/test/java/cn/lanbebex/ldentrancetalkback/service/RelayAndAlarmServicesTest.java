package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.utils.ActionPushUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Pushes relayed inside the app (G4, G5, M4 through their services), and the live-room timers
 * (the virtual live-room and product-ad alarms a live chat starts).
 */
public class RelayAndAlarmServicesTest extends ServiceTestBase {

    private void relay(String ct, String action) {
        listen(action);
        ActionPushUtil.doAction(app(), "{\"ct\":\"" + ct + "\",\"msg\":{\"gno\":\"G200001\",\"oid\":\"U90002\"}}");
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

    /** Starts the service with the live chat's times and returns the repeating alarm it set for action. */
    private static ShadowAlarmManager.ScheduledAlarm alarmOf(Class<? extends Service> service, int sta, int spa,
            String action) {
        Intent i = new Intent(app(), service).putExtra("sta_time", sta).putExtra("spa_time", spa);
        Robolectric.buildService(service, i).create().startCommand(0, 1);
        for (ShadowAlarmManager.ScheduledAlarm a
                : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    @Test
    public void liveRoomAndProductAdAlarmsRepeat() {
        assertEquals(120000L, alarmOf(LiveVirtualLRService.class, 30, 120,
                "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_LR_SERVICE").getIntervalMs());
        assertEquals(60000L, alarmOf(LiveVirtualProService.class, 10, 60,
                "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ANCHOR_SERVICE").getIntervalMs());
    }
}

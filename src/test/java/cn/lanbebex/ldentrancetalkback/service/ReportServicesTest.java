/*
 * Runs each reporting service for a signed-in resident and reads what reached StubServer's store:
 * app state and device ids kept by user id, and action, share and live-room rows. Action logging
 * takes two steps: LogActionService writes the action locally, and LogActionSyncService sends it
 * and clears the local table. The live-room tests save one LogLiving row for a past day; they
 * expect a single trace even after two runs, and the same day to be sent whatever the default time
 * zone is.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.lanbebex.ldentrancetalkback.db.LogActionDao;
import cn.lanbebex.ldentrancetalkback.db.LogLivingDao;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.logging.LogLiving;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

import stubserver.StubServer;

/** Reports sent to the server: app state, actions, shares, live-room time, the device id. */
public class ReportServicesTest extends ServiceTestBase {

    @Test
    public void appComingToForegroundAndBackgroundIsReported() throws Exception {
        LoginUser user = signInResident();
        run(AppOnService.class, intent(AppOnService.class));
        // The app state is kept under the user's uoid, so AppOffService overwrites the ON written
        // by AppOnService.
        assertEquals("ON", StubServer.store().get("appState", user.getUoid()).get("st"));
        run(AppOffService.class, intent(AppOffService.class));
        assertEquals("OFF", StubServer.store().get("appState", user.getUoid()).get("st"));
    }

    @Test
    public void actionsAreLoggedLocallyThenSentAndCleared() throws Exception {
        signInResident();
        run(LogActionService.class, intent(LogActionService.class).putExtra("act", "PRODUCT_PHOTO_100001"));
        // Reads page 0 with up to 200 rows; exactly one logged action is expected.
        assertEquals(1, LogActionDao.getLogActionsPage(app().db, 0, 200).size());

        run(LogActionSyncService.class, intent(LogActionSyncService.class));
        // The action is expected inside the db text of the first row sent.
        Map<String, Object> sent = StubServer.store().rows("actionLogs").get(0);
        assertTrue(((String) sent.get("db")).contains("PRODUCT_PHOTO_100001"));
        assertTrue(LogActionDao.getLogActionsPage(app().db, 0, 200).isEmpty());
    }

    @Test
    public void aShareIsLogged() throws Exception {
        LoginUser user = signInResident();
        run(LogShareService.class, intent(LogShareService.class).putExtra("mid", "M500003").putExtra("tp", "WX"));
        Map<String, Object> row = StubServer.store().rows("shareLogs").get(0);
        assertEquals("M500003", row.get("mid"));
        assertEquals(user.getUoid(), row.get("oid"));
    }

    @Test
    public void yesterdaysLiveRoomTimeIsReportedOnce() throws Exception {
        signInResident();
        // lvDate is a yyyyMMdd number, so the formatter builds one such as 20240105 for yesterday,
        // taken as now minus 86 400 000 ms in GMT.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        LogLiving living = new LogLiving();
        living.setGno("G200001");
        living.setLvDate(Long.parseLong(day.format(new Date(System.currentTimeMillis() - 86400_000L))));
        // The reported sec is the end time minus the start time, 1600 - 1000 = 600, sent as the
        // string "600".
        living.setsTime(1000);
        living.seteTime(1600);
        LogLivingDao.save(app().db, living);

        run(LivingActionTraceService.class, intent(LivingActionTraceService.class));
        // The second run must not send the row again; the single stored trace proves it.
        run(LivingActionTraceService.class, intent(LivingActionTraceService.class));

        assertEquals(1, StubServer.store().rows("liveTraces").size());
        Map<String, Object> row = StubServer.store().rows("liveTraces").get(0);
        assertEquals("G200001", row.get("gno"));
        assertEquals("600", row.get("sec"));
    }

    /** On a phone outside GMT+8 (here UTC) the day sent is the day recorded. */
    @Test
    public void liveRoomTimeIsReportedForTheDayItWasRecorded() throws Exception {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        // The default zone is set to UTC and restored in the finally block, so later tests keep
        // the JVM's zone. The row's 20240105 must come back as 2024-01-05, the same calendar day.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            signInResident();
            LogLiving living = new LogLiving();
            living.setGno("G200001");
            living.setLvDate(20240105L);
            living.setsTime(1000);
            living.seteTime(1600);
            LogLivingDao.save(app().db, living);

            run(LivingActionTraceService.class, intent(LivingActionTraceService.class));

            assertEquals("2024-01-05", StubServer.store().rows("liveTraces").get(0).get("d"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    @Test
    public void deviceIdIsCollected() throws Exception {
        LoginUser user = signInResident();
        // The permission and the IMEI are set on the shadows; the service is expected to send that
        // IMEI under the user's uoid.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865432109876543");
        run(DeviceService.class, intent(DeviceService.class));
        assertNotNull(StubServer.store().get("imeis", user.getUoid()));
        assertEquals("865432109876543", StubServer.store().get("imeis", user.getUoid()).get("imei"));
    }
}

/*
 * Checks that LocatedFromAmapService stores and announces a good location fix and ignores a failed
 * one. The test starts the service, reads its private locationClient field by reflection, and
 * polls with waitFor until listenerOf finds a listener registered with that client. It then passes
 * the fix with error code 12 and afterwards the fix with code 0 straight to that listener. After
 * each fix it checks the latest row from LocationDataDao and the recorded LOCATED broadcasts.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * One location fix through AMap, as MainAct starts the service. The AMap engine is not rebuilt:
 * the test hands the fix to the listener the service gave the AMap client, as the engine would.
 */
public class LocatedFromAmapServiceTest extends ServiceTestBase {

    /**
     * The service sends this action after it stores a fix; its cn extra is expected to be Y for a
     * fix in China.
     */
    private static final String LOCATED = "cn.lanbebex.ldentrancetalkback.action.ACTION_LOCATED_CHINA";

    /** The listener the client holds (the AMap client keeps it in a list inside its delegate). */
    private static AMapLocationListener listenerOf(Object client) throws Exception {
        // Searches two levels deep. Every non-null field whose class name starts with com.loc is
        // scanned for a non-null Collection field holding an AMapLocationListener, and the first
        // one found is returned. null means none is registered yet, which makes waitFor keep
        // polling. setAccessible is needed because these fields are private.
        for (Field f : client.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            Object inner = f.get(client);
            if (inner == null || !inner.getClass().getName().startsWith("com.loc.")) {
                continue;
            }
            for (Field g : inner.getClass().getDeclaredFields()) {
                g.setAccessible(true);
                if (Collection.class.isAssignableFrom(g.getType()) && g.get(inner) != null) {
                    for (Object o : (Collection<?>) g.get(inner)) {
                        if (o instanceof AMapLocationListener) {
                            return (AMapLocationListener) o;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static AMapLocation fix(int errorCode) {
        // Every address and coordinate field is filled the same way for both calls, so a failed
        // fix and a good fix differ only in their error code.
        AMapLocation l = new AMapLocation("lbs");
        l.setErrorCode(errorCode);
        l.setCountry("中国");
        l.setProvince("浙江省");
        l.setCity("杭州市");
        l.setDistrict("西湖区");
        l.setStreet("文三路");
        l.setLatitude(30.27);
        l.setLongitude(120.15);
        return l;
    }

    @Test
    public void aFixIsStoredAndAnnouncedAndAFailedOneIgnored() throws Exception {
        signInResident();
        listen(LOCATED);
        ServiceController<LocatedFromAmapService> service = Robolectric.buildService(LocatedFromAmapService.class,
                intent(LocatedFromAmapService.class)).create().startCommand(0, 1);
        Field f = LocatedFromAmapService.class.getDeclaredField("locationClient");
        f.setAccessible(true);
        final AMapLocationClient client = (AMapLocationClient) f.get(service.get());
        final AMapLocationListener[] listener = new AMapLocationListener[1];
        // A lambda cannot assign a local variable, so the found listener is passed out through a
        // one-element array; reflection errors are rethrown unchecked as AssertionError.
        waitFor("the location listener", () -> {
            try {
                return (listener[0] = listenerOf(client)) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // no permission or no network: AMap reports an error code, nothing is kept
        listener[0].onLocationChanged(fix(12));
        // With error code 12, no row may be stored and no LOCATED broadcast may be recorded.
        assertNull(LocationDataDao.getLatestLocation(app().db));
        assertFalse(heard(LOCATED));

        listener[0].onLocationChanged(fix(0));
        LocationData kept = LocationDataDao.getLatestLocation(app().db);
        assertEquals("杭州市", kept.getCity());
        assertEquals(120.15, kept.getLng(), 1e-9);
        assertEquals("Y", kept.getBeCn());
        // The row is asserted before idle(), so it is written within onLocationChanged; the
        // broadcast is queued, and only idle() delivers it to the recorder.
        idle();
        assertTrue(heard(LOCATED));
        assertEquals("Y", lastHeard(LOCATED).getStringExtra("cn"));
        service.destroy();
    }
}

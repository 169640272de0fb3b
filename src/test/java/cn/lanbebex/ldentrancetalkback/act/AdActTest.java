/*
 * Checks AdAct's three ways out for a URL-type ad: the skip text, the timer, and a tap on the
 * image that opens the ad's page. Each test builds the activity with the same ad extra and reads
 * what it started through its shadow.
 */
package cn.lanbebex.ldentrancetalkback.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.model.ad.AdData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdActTest extends AppTestBase {

    /**
     * Click type URL with a page address makes a tap on the ad open a web page. The image address
     * is set, but no test checks that the image loads.
     */
    private static Intent adIntent() {
        AdData ad = new AdData();
        ad.setImg("http://127.0.0.1:18080/none.png");
        ad.setClick("URL");
        ad.setUrl("http://127.0.0.1:18080/h5/userProtocol.html");
        return new Intent().putExtra("ad", ad);
    }

    @Test
    public void skipGoesOnToMain() {
        AdAct act = Robolectric.buildActivity(AdAct.class, adIntent()).setup().get();
        act.findViewById(R.id.tv_ad_id).performClick();
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void afterFiveSecondsGoesOnToMain() {
        AdAct act = Robolectric.buildActivity(AdAct.class, adIntent()).setup().get();
        // Six seconds on the main looper's clock runs past the timer, so MainAct must have been
        // started and the ad finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void tappedWebAdStaysOnTopOfMain() {
        AdAct act = Robolectric.buildActivity(AdAct.class, adIntent()).setup().get();
        act.findViewById(R.id.iv_ad_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(TourNewsWebActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // After the web page opens and the same six seconds pass, nothing else is started and the
        // ad stays open, so the timer no longer moves on to MainAct.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }
}

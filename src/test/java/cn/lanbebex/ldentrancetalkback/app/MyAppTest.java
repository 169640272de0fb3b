/*
 * Follows the app's foreground flag through one activity's life. Setting up LoginAct must set
 * currentApp and start AppOnService together with ClickActionTraceService carrying act GO_ACT.
 * Pausing and stopping it must start AppOffService and the trace with GO_BG, and clear the flag.
 * started drains Robolectric's queue of started services, so each check sees only what the step
 * before it started.
 */
package cn.lanbebex.ldentrancetalkback.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.service.AppOffService;
import cn.lanbebex.ldentrancetalkback.service.AppOnService;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyAppTest extends AppTestBase {

    @Test
    public void foregroundAndBackgroundStartTheirServices() {
        ActivityController<LoginAct> login = Robolectric.buildActivity(LoginAct.class).setup();
        assertTrue(app().currentApp);
        List<String> onStart = started();
        assertTrue(onStart.toString(), onStart.contains(AppOnService.class.getName()));
        assertTrue(onStart.toString(), onStart.contains(ClickActionTraceService.class.getName() + " GO_ACT"));

        login.pause().stop();
        List<String> onStop = started();
        assertTrue(onStop.toString(), onStop.contains(AppOffService.class.getName()));
        assertTrue(onStop.toString(), onStop.contains(ClickActionTraceService.class.getName() + " GO_BG"));
        assertFalse(app().currentApp);
    }

    /** Services started since the last call, as "class" or "class act". */
    private static List<String> started() {
        List<String> out = new ArrayList<>();
        Intent i;
        // Each call removes the intent it returns and gives null once the queue is empty, which
        // ends the loop.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            // An intent without an act extra is named by its class alone; one with act GO_BG reads
            // as the class name followed by a space and GO_BG.
            out.add(i.getStringExtra("act") == null ? name : name + " " + i.getStringExtra("act"));
        }
        return out;
    }
}

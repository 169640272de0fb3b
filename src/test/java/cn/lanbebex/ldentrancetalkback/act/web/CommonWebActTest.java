package cn.lanbebex.ldentrancetalkback.act.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The help page a group's settings open (CommonWebAct), following the links of the page. */
public class CommonWebActTest extends AppTestBase {

    @Test
    public void aLinkNoInstalledAppOpensLeavesThePageOpen() {
        // With checkActivities on, starting an activity that no installed app handles throws. The
        // link therefore meets the case with no handler, and the client must still claim the URL
        // while the activity stays open.
        shadowOf(app()).checkActivities(true);
        String help = "http://" + StubServer.HOST + ":" + StubServer.PORT + "/room_create.html";
        CommonWebAct act = Robolectric.buildActivity(CommonWebAct.class, new Intent().putExtra("url", help)).setup().get();
        WebView web = act.findViewById(R.id.web_help);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=abc"));
        assertFalse(act.isFinishing());
    }
}

/*
 * Opens AdWebActivity on a page of the test server and checks how its WebView handles navigation.
 * Links inside the page stay in the WebView, and the back key walks back through the web history
 * instead of finishing the screen.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** The web screen of an ad or a group's shop (AdWebActivity), following the links of the page. */
public class AdWebActivityTest extends AppTestBase {

    @Test
    public void aLinkInThePageIsLoadedByThePage() {
        String page = "http://" + StubServer.HOST + ":" + StubServer.PORT + "/room_create.html";
        AdWebActivity act = Robolectric.buildActivity(AdWebActivity.class, new Intent().putExtra("url", page)).setup().get();
        // The WebView is the first child of the first child of ll_content, and the test depends on
        // that nesting.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(0);

        // A false from shouldOverrideUrlLoading means the WebView loads the link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?page=2"));
    }

    @Test
    public void backFromAFollowedLinkReturnsToTheFirstPage() {
        String page = "http://" + StubServer.HOST + ":" + StubServer.PORT + "/room_create.html";
        AdWebActivity act = Robolectric.buildActivity(AdWebActivity.class, new Intent().putExtra("url", page)).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(0);
        // the page and the link followed from it, as the web view keeps them
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page + "?page=2");

        // Down and up together make one back press.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(act.isFinishing());
        // Exactly one goBack and no finish show that the back press went to the web history.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}

package cn.lanbebex.ldentrancetalkback.act.recomment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(0);

        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?page=2"));
    }
}

/*
 * Feeds scanned code contents into QrUtils.dealQrResult from a bare activity and checks which
 * screen it starts. Plain text opens the text viewer. A link to the app's own server opens the web
 * screen with the login token appended, while a link to another site opens without it. A group
 * link joins the group. Each test signs in first, and started activities are read back from the
 * source activity.
 */
package cn.lanbebex.ldentrancetalkback.act.qrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.lanbebex.ldentrancetalkback.R;

import cn.lanbebex.ldentrancetalkback.act.chat.setting.LiveRoomSettingAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrUtilsTest extends AccountTestBase {

    @Test
    public void plainTextShowsAsTextAndLinksOpenInTheBrowserScreen() throws Exception {
        signInWithProfile(PHONE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener hand the result back to the test method.
        final String[] done = new String[1];
        ActionCallbackListener<String> listener = new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                done[0] = data;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        };
        // Text that is not a link goes to MsgConViewAct with the content in the txt extra, and
        // onSuccess receives the same text.
        QrUtils.dealQrResult(from, "门禁卡号：A-302", listener);
        Intent text = nextStarted(from, "the text screen");
        assertEquals(MsgConViewAct.class.getName(), text.getComponent().getClassName());
        assertEquals("门禁卡号：A-302", text.getStringExtra("txt"));
        assertEquals("门禁卡号：A-302", done[0]);

        // The host and port are the test server's own. The URL handed on therefore gets
        // ?access_token= and the token added, unlike the other-site link in the next test.
        QrUtils.dealQrResult(from, "http://127.0.0.1:18080/h5/userProtocol.html", listener);
        Intent web = nextStarted(from, "the web screen");
        assertEquals(TourNewsWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:18080/h5/userProtocol.html?access_token="));
    }

    @Test
    public void aLinkToAnotherSiteOpensWithoutTheLoginToken() throws Exception {
        signInWithProfile(PHONE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QrUtils.dealQrResult(from, "http://news.example.com/a.html?id=7", new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
        Intent started = nextStarted(from, "the web screen");
        // The other host's URL is passed on exactly as scanned, with no token in the query.
        assertEquals("http://news.example.com/a.html?id=7", started.getStringExtra("url"));
        TourNewsWebActivity act = Robolectric.buildActivity(TourNewsWebActivity.class, started).setup().get();
        ViewGroup content = act.findViewById(R.id.ll_content);
        // The WebView is the first child of the last child of ll_content. The shadow's last loaded
        // URL shows what the page actually requested, and it must carry no token either.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("access_token"));
    }

    @Test
    public void aGroupCodeJoinsTheGroupAndItsSettingsCountTheNewMember() throws Exception {
        signInWithProfile(PHONE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] joined = new boolean[1];
        // A jumpSq page link with a gno parameter joins that group. Success may be reported later,
        // so the test waits on the flag set in onSuccess.
        QrUtils.dealQrResult(from, "http://127.0.0.1:18080/jumpSq.html?gno=G200003", new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                joined[0] = true;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
        waitFor("the group joined", () -> joined[0]);
        // After the join, group G200003 is in the local database, and the settings screen is built
        // from that stored record.
        SyLR gp = GpDao.getSyGp(app().db, "G200003");
        final LiveRoomSettingAct settings = Robolectric.buildActivity(LiveRoomSettingAct.class,
                new Intent(app(), LiveRoomSettingAct.class).putExtra("gp", gp)).setup().get();
        // The settings screen shows 全部成员（2个）, a count of two that includes the user who just
        // joined.
        waitFor("the member count", () -> texts(settings).contains("全部成员（2个）"));
    }
}

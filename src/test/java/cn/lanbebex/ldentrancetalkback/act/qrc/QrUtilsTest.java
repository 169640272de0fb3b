package cn.lanbebex.ldentrancetalkback.act.qrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.MsgConViewAct;
import cn.lanbebex.ldentrancetalkback.act.my.AccountTestBase;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QrUtilsTest extends AccountTestBase {

    @Test
    public void plainTextShowsAsTextAndLinksOpenInTheBrowserScreen() throws Exception {
        signInWithProfile(PHONE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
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
        QrUtils.dealQrResult(from, "门禁卡号：A-302", listener);
        Intent text = nextStarted(from, "the text screen");
        assertEquals(MsgConViewAct.class.getName(), text.getComponent().getClassName());
        assertEquals("门禁卡号：A-302", text.getStringExtra("txt"));
        assertEquals("门禁卡号：A-302", done[0]);

        QrUtils.dealQrResult(from, "http://127.0.0.1:18080/h5/userProtocol.html", listener);
        Intent web = nextStarted(from, "the web screen");
        assertEquals(TourNewsWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:18080/h5/userProtocol.html?access_token="));
    }
}

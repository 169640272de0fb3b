package cn.lanbebex.ldentrancetalkback.hms.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.ServiceTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tap on a Huawei notification opens what its data URI names. */
public class HwPushTranslateActTest extends ServiceTestBase {

    private static HwPushTranslateAct tap(String query) {
        Intent i = new Intent(app(), HwPushTranslateAct.class)
                .setData(Uri.parse("ldpush://cn.lanbebex.ldentrancetalkback/hwpush?" + query));
        return Robolectric.buildActivity(HwPushTranslateAct.class, i).setup().get();
    }

    @Test
    public void groupMessageOpensItsChat() throws Exception {
        signInResident();
        run(ChatGrpService.class, intent(ChatGrpService.class));
        HwPushTranslateAct act = tap("gno=G200001&msgTp=80");

        // ChatAct must receive the query's gno G200001 and fromNoti Y.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), next.getComponent().getClassName());
        assertEquals("G200001", next.getStringExtra("gno"));
        assertEquals("Y", next.getStringExtra("fromNoti"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void doorCallOpensTheMainScreenAndAnnouncesTheCall() {
        // Listening before the tap captures ACTION_D_CALL_VIDEO, whose video extra must carry
        // lid=L300001 from the query.
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO");
        HwPushTranslateAct act = tap("targetChatId=10001&lid=L300001&userId=door1&myChatId=20001&tips=hi");

        assertEquals(MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lastHeard("cn.lanbebex.ldentrancetalkback.action.ACTION_D_CALL_VIDEO").getStringExtra("video").contains("lid=L300001"));
        assertTrue(act.isFinishing());
    }
}

/*
 * Exercises the door video call against the server. A pending call is put in callPushes under the
 * user's uoid and fetched through AnyChatUtils.gAnychatData. Separately, AnyChatAct is built from
 * the call's extras, answered, and used to open the door, which the server records in doorOpens.
 */
package cn.lanbebex.ldentrancetalkback.act.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.AnyChatResp;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.ServiceTestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

/** The door video call: the waiting call is fetched, answered, and the door is opened from the call. */
public class AnyChatActTest extends ServiceTestBase {

    @Test
    public void waitingCallIsFetched() throws Exception {
        LoginUser me = signInResident();
        StubServer.store().put("callPushes", me.getUoid(), Store.row("lid", "L300001", "userId", "1栋1单元门口机",
                "myChatId", "20001", "targetChatId", "10001", "tips", "请文明使用对讲"));
        // A one-element array gives the anonymous callback a final place to store its result, and
        // waitFor polls it until it is set.
        final AnyChatResp[] got = new AnyChatResp[1];
        AnyChatUtils.gAnychatData(app(), new ActionCallbackListener<AnyChatResp>() {
            @Override
            public void onSuccess(AnyChatResp data) {
                got[0] = data;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
        waitFor("the call data", () -> got[0] != null);

        assertEquals("L300001", got[0].getPushData().getLid());
        assertEquals("10001", got[0].getPushData().getTargetChatId());
    }

    @Test
    public void answeredCallOpensTheDoor() throws Exception {
        LoginUser me = signInResident();
        Intent call = new Intent(app(), AnyChatAct.class)
                .putExtra("remoteUsrId", "10001").putExtra("selfUsrId", "20001")
                .putExtra("tips", "请文明使用对讲").putExtra("lId", "L300001").putExtra("userNm", "1栋1单元门口机");
        AnyChatAct act = Robolectric.buildActivity(AnyChatAct.class, call).setup().get();

        // Accepting reveals the in-call panel that holds the unlock button. The recorded open then
        // carries the intent's lId, isBt N and the signed-in user's uoid, and the call screen
        // finishes.
        act.findViewById(R.id.ll_accept).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_on_call).getVisibility());
        act.findViewById(R.id.tv_unlock).performClick();

        waitFor("the door open", () -> !StubServer.store().rows("doorOpens").isEmpty());
        Map<String, Object> open = StubServer.store().rows("doorOpens").get(0);
        assertEquals("L300001", open.get("lId"));
        assertEquals("N", open.get("isBt"));
        assertEquals(me.getUoid(), open.get("oid"));
        assertTrue(act.isFinishing());
    }
}

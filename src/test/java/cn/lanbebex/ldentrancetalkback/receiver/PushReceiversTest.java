/*
 * Feeds one payload to the receiver of each push channel (JPush, Mi push, HMS and vivo) and checks
 * which service the app starts next. That service is read from Robolectric's queue of started
 * services. Each payload carries a ct code. In these tests M1 leads to GroupMsgReceiveService, F2
 * to FriendsReceiveService, G1 to ChatGrpService and F4 to recommdFriendsService.
 */
package cn.lanbebex.ldentrancetalkback.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.lanbebex.ldentrancetalkback.hms.HwPushService;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;
import cn.lanbebex.ldentrancetalkback.service.GroupMsgReceiveService;
import cn.lanbebex.ldentrancetalkback.service.ServiceTestBase;
import cn.lanbebex.ldentrancetalkback.service.recommdFriendsService;

import com.huawei.hms.push.RemoteMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A payload from each push channel reaches ActionPushUtil.doAction, which starts the service for its ct. */
public class PushReceiversTest extends ServiceTestBase {

    private static Intent nextService() {
        // The queue hands each started intent out once, so every test reads its first started
        // service here.
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void jpushMessageOfAKnownGroupPullsItsMessages() throws Exception {
        signInResident();
        // The M1 test signs in and syncs groups first, so G200001 is a group the app already
        // holds.
        run(ChatGrpService.class, intent(ChatGrpService.class));
        CustomMessage m = new CustomMessage();
        // Here msg is a JSON string nested inside the JSON, hence the escaped quotes, while the Mi
        // and HMS payloads give msg as an object.
        m.message = "{\"ct\":\"M1\",\"msg\":\"{\\\"gno\\\":\\\"G200001\\\",\\\"msgTp\\\":\\\"80\\\"}\"}";
        new JPushReceiver().onMessage(app(), m);

        Intent started = nextService();
        assertEquals(GroupMsgReceiveService.class.getName(), started.getComponent().getClassName());
        assertEquals("G200001", started.getStringExtra("gno"));
        assertEquals("Y", started.getStringExtra("fromPush"));
    }

    @Test
    public void miPushFriendMessageSyncsFriends() {
        MiPushMessage m = new MiPushMessage();
        m.setContent("{\"ct\":\"F2\",\"msg\":{\"oid\":\"U90001\"}}");
        new MiPushReceiver().onReceivePassThroughMessage(app(), m);

        Intent started = nextService();
        assertEquals(FriendsReceiveService.class.getName(), started.getComponent().getClassName());
        assertEquals("F2", started.getStringExtra("action"));
    }

    @Test
    public void hmsGroupMessageSyncsGroupsAndTheTokenIsKept() {
        HwPushService service = Robolectric.setupService(HwPushService.class);
        service.onMessageReceived(new RemoteMessage("{\"ct\":\"G1\",\"msg\":{\"gno\":\"G200002\"}}"));
        // The new token must be stored on the app as huaweiToken.
        service.onNewToken("hw-token-1");

        Intent started = nextService();
        assertEquals(ChatGrpService.class.getName(), started.getComponent().getClassName());
        // A G1 payload arriving through HMS starts the group sync with fromJpush Y.
        assertEquals("Y", started.getStringExtra("fromJpush"));
        assertEquals("hw-token-1", app().huaweiToken);
    }

    @Test
    public void vivoNotificationTapRecommendsFriends() {
        UPSNotificationMessage m = new UPSNotificationMessage();
        Map<String, String> params = new HashMap<>();
        // vivo passes ct and oid as flat params of the tapped notification, not as a JSON body.
        params.put("ct", "F4");
        params.put("oid", "U90002");
        m.setParams(params);
        new VivoPushReceiver().onNotificationMessageClicked(app(), m);

        assertEquals(recommdFriendsService.class.getName(), nextService().getComponent().getClassName());
    }
}

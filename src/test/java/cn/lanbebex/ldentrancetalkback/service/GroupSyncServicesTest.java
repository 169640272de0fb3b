/*
 * Runs the group and group-message services one at a time and checks what lands in the local
 * database and which local broadcasts go out. The setup signs a resident in, starts recording
 * seven broadcast actions and only then runs ChatGrpService, so the tests start with groups
 * G200001 and G200002 stored. run executes each service synchronously, so assertions follow the
 * call directly. The alarm tests build GroupMsgBootService with Robolectric by hand, because they
 * need its onStartCommand path rather than onHandleIntent.
 */
package cn.lanbebex.ldentrancetalkback.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.MsgDao;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.receiver.GroupMsgLocalReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Groups and their messages, as HomeFmt, the push dispatcher and the boot alarm start them. */
public class GroupSyncServicesTest extends ServiceTestBase {

    @Before
    public void signInAndLoadGroups() throws Exception {
        signInResident();
        // Registration must come before any service runs: LocalBroadcastManager keeps no past
        // broadcasts, so one sent before listen would never be recorded.
        listen("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTSG200001",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTSD100001",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISSG200002",
                "cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        // Fills app().db with the group list; without it, the GpDao.getSyGp and isExistGp reads in
        // the tests find no G200001 or G200002 row.
        run(ChatGrpService.class, intent(ChatGrpService.class).putExtra("fromJpush", "Y"));
    }

    @Test
    public void groupMessagesArePulledOnPush() {
        // These are the extras of a pull started by a push; the test expects three stored messages
        // for G200001.
        run(GroupMsgReceiveService.class, intent(GroupMsgReceiveService.class)
                .putExtra("justLoading", true).putExtra("gno", "G200001").putExtra("fromPush", "Y"));

        assertEquals(3, MsgDao.getAllMsg(app().db, "G200001").size());
        // The action ends with the group number, so each group has its own refresh action, and cnt
        // is a String extra, so the count is compared as "3".
        assertEquals("3", lastHeard("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTSG200001")
                .getStringExtra("cnt"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD"));
    }

    @Test
    public void doorGroupMessagesArePulled() {
        // The door group list is loaded first, before DGpMsgReceiveService pulls the messages of
        // D100001, for which exactly one message is expected.
        run(DoorsGrpService.class, intent(DoorsGrpService.class));
        run(DGpMsgReceiveService.class, intent(DGpMsgReceiveService.class).putExtra("gno", "D100001"));

        assertEquals(1, MsgDao.getAllMsg(app().db, "D100001").size());
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTSD100001"));
    }

    @Test
    public void lastMessagesUpdateTheGroupList() {
        run(GroupLastMsgService.class, intent(GroupLastMsgService.class));

        // The last message is expected in the stored group row itself, read back through GpDao
        // rather than from a broadcast.
        SyLR g = GpDao.getSyGp(app().db, "G200001");
        assertTrue(g.getLtMsg().contains("快递柜"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH"));
    }

    @Test
    public void groupsAreReloadedAndADismissedGroupIsToldToItsChat() {
        run(GroupReceiveService.class, intent(GroupReceiveService.class).putExtra("load", "Y"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH"));

        // The content field holds a JSON string nested in the outer object, so it is escaped twice
        // here; it carries gno G200002 and tp 25, sent with action G2.
        String push = "{\"content\":\"{\\\"gno\\\":\\\"G200002\\\",\\\"tp\\\":\\\"25\\\"}\"}";
        run(GroupReceiveService.class, intent(GroupReceiveService.class).putExtra("msg", push).putExtra("action", "G2"));

        // The dismissal must remove the local row and send both the general delete action and a
        // dismiss action that ends with the group number, which only that group's chat listens
        // for.
        assertNull(GpDao.getSyGp(app().db, "G200002"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DELETE"));
        assertTrue(heard("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_DISMISSG200002"));
    }

    @Test
    public void notificationOfAGroupMissingLocallyStoresItAndOpensTheChat() {
        // The group is deleted first, so the service finds no local row and must store G200002
        // itself before it opens the chat.
        GpDao.deleteGroup(app().db, "G200002");
        assertFalse(GpDao.isExistGp(app().db, "G200002"));
        run(NotiPushToChatActService.class, intent(NotiPushToChatActService.class).putExtra("gno", "G200002"));

        assertTrue(GpDao.isExistGp(app().db, "G200002"));
        // getNextStartedActivity returns the oldest start still recorded; it must be ChatAct with
        // the gno extra.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), next.getComponent().getClassName());
        assertEquals("G200002", next.getStringExtra("gno"));
    }

    @Test
    public void bootStartsTheMessageAlarm() {
        // The receiver is called directly with the boot action instead of through a broadcast, so
        // the only recorded start comes from its own onReceive.
        new GroupMsgLocalReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GroupMsgBootService.class.getName(), started.getComponent().getClassName());

        // The recorded intent is replayed into a real service instance; startCommand(0, 1) runs
        // onStartCommand with flags 0 and start id 1, which is where the alarm is scheduled.
        Robolectric.buildService(GroupMsgBootService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 180000 ms is a three-minute repeat; the alarm's PendingIntent must start
        // GroupMsgReceiveService with the boot action.
        assertEquals(180000L, alarm.getIntervalMs());
        Intent pull = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GroupMsgReceiveService.class.getName(), pull.getComponent().getClassName());
        assertEquals("cn.lanbebex.ldentrancetalkback.msg.boot", pull.getAction());
    }

    @Test
    public void unlockingThePhoneStartsTheMessageAlarmServiceOnce() {
        // Two start commands put the service in the state of having been started twice;
        // clearStartedServices then drops whatever those calls started, so the checks below see
        // only what the unlock causes.
        ServiceController<GroupMsgBootService> boot = Robolectric.buildService(GroupMsgBootService.class).create();
        boot.startCommand(0, 1);
        boot.startCommand(0, 2);
        shadowOf(app()).clearStartedServices();

        // The unlock goes out as a global broadcast, so idle() is needed for the registered
        // receiver to run before the started services are read.
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GroupMsgBootService.class.getName(), started.getComponent().getClassName());
        // A second recorded start would mean one unlock started the service twice.
        assertNull(shadowOf(app()).getNextStartedService());
    }
}

/*
 * Adds three tools to AppTestBase for service tests: run executes an IntentService synchronously,
 * listen, heard and lastHeard record and query local broadcasts, and signInResident signs in the
 * standard resident. The broadcast list is an instance field, so it starts empty in every test.
 * The setup also clears the static mApp field of five services, so none of them keeps the
 * application of an earlier test.
 */
package cn.lanbebex.ldentrancetalkback.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.AppTestBase;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the background-service tests: runs a service the way its caller starts it, and records
 * the local broadcasts the services send.
 */
public abstract class ServiceTestBase extends AppTestBase {

    /** Services that keep the application in a static field would hold a previous test's one. */
    @Before
    public void forgetPreviousApplication() {
        AppOnService.mApp = null;
        AppOffService.mApp = null;
        NotiPushToChatActService.mApp = null;
        GroupMsgReceiveService.mApp = null;
        GroupLastMsgService.mApp = null;
    }

    /** Actions of the local broadcasts received so far (see listen). */
    protected final List<Intent> localBroadcasts = new ArrayList<>();

    /** Records every local broadcast with one of these actions. */
    protected void listen(String... actions) {
        // Each call registers a new receiver, so an action passed to listen twice records every
        // matching broadcast twice.
        IntentFilter f = new IntentFilter();
        for (String a : actions) {
            f.addAction(a);
        }
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                localBroadcasts.add(intent);
            }
        }, f);
    }

    /**
     * Only broadcasts sent after the matching listen call are in the list; an action that was
     * never listened for always gives false.
     */
    protected boolean heard(String action) {
        for (Intent i : localBroadcasts) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the most recent matching intent, or null when none was recorded, so a chained
     * getStringExtra then throws NullPointerException.
     */
    protected Intent lastHeard(String action) {
        Intent last = null;
        for (Intent i : localBroadcasts) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** Runs the IntentService with the intent on this thread: create, onHandleIntent, destroy. */
    protected static <T extends IntentService> void run(Class<T> service, Intent intent) {
        // handleIntent calls onHandleIntent on the test thread. LocalBroadcastManager delivers
        // through the main looper, so idle() is needed before the recorded broadcasts of the run
        // can be checked.
        Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
        idle();
    }

    protected static Intent intent(Class<?> service) {
        return new Intent(app(), service);
    }

    /** Signs in (resident of the door building D100001) and stores the profile as LoginAct does. */
    protected LoginUser signInResident() throws Exception {
        // Every service test signs in with this same phone number.
        return signInWithProfile("13800138000");
    }
}

/*
 * Base class of the older app's Robolectric tests, run with PassWordApplication. Each test
 * instance records the threads alive when it is made. Before each test the server data are reset,
 * four singletons' static fields are cleared and ANDROID_ID is set. After each test, timers on
 * threads begun since that record are cancelled and app threads are awaited. The other helpers
 * hand waiting, started-intent lookup and text collection to AppTestBase, so both test families
 * wait the same way.
 */
package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lanbebex.Passwrod.PassWordApplication;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.util.UserSession;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.web.WebService;
import stubserver.StubServer;

/**
 * Base of the older door app's tests (Application PassWordApplication): starts the stand-in server
 * and re-seeds it before each test, gives the device an ANDROID_ID (Robolectric has none), clears
 * the old app's singletons that would outlive a test, and offers waiting and view helpers.
 * Seed data (stubserver.OldAppRoutes): owner 13800000001 and member 13800000003, password 123456.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PassWordApplication.class)
public abstract class OldAppTestBase {

    static final String OWNER = "13800000001";
    static final String MEMBER = "13800000003";
    /**
     * Written as the device's ANDROID_ID in each test's setup, so a device code is always present.
     */
    static final String DEVICE_ID = "0123456789abcdef";

    static {
        // Runs once when the class is loaded, so the server is up before any subclass's test;
        // resetServerAndStatics then refreshes its data for each test.
        StubServer.start();
    }

    /**
     * Taken when JUnit makes the instance, which it does for each test method, so cancelTimers can
     * tell threads begun during that test from older ones.
     */
    private final Set<Thread> threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());

    @Before
    public void resetServerAndStatics() throws Exception {
        StubServer.reset();
        setStatic(AppData.class, "appData");
        setStatic(UserSession.class, "userSession");
        setStatic(AppSettings.class, "appSettings");
        setStatic(WebService.class, "webService");
        ToastUtil.setEnabled(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void cancelTimers() throws Exception {
        AppTestBase.cancelTimersStartedSince(threadsBefore);
        AppTestBase.waitForAppThreads();
    }

    /** Signs in as the app does on a later start (StartupRunnable): loginSimplified, account kept. */
    protected static void signIn(String phone) {
        // Uses the seed password 123456; any result other than MAG_LOG_SUCCES fails the test with
        // the returned code.
        int result = UserSession.login(RuntimeEnvironment.getApplication(), phone, "123456",
                WebService.WebServiceCreat().getAndroidCode(RuntimeEnvironment.getApplication()));
        if (result != WebService.MAG_LOG_SUCCES) {
            fail("sign-in of " + phone + " failed: " + result);
        }
        // Keeping the phone under PHONE_US is what lets a later app start find a stored account.
        BackstageProperty.Creat().setValuePreferences(RuntimeEnvironment.getApplication(), "PHONE_US", phone);
    }

    protected static void idle() {
        AppTestBase.idle();
    }

    /** Idles the main looper until cond holds (the app and the server work on other threads). */
    protected static void waitFor(String what, BooleanSupplier cond) {
        AppTestBase.waitFor(what, cond);
    }

    protected static Intent nextStarted(final Activity from, String what) {
        return AppTestBase.nextStarted(from, what);
    }

    /** Builds and shows the activity an intent names. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() creates, starts, resumes and shows the activity. Idling then runs the work it
        // posted to the main looper.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static List<String> texts(Activity a) {
        return AppTestBase.texts(a);
    }

    /**
     * Sets the named static field to null through reflection, whatever its access modifier.
     */
    private static void setStatic(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}

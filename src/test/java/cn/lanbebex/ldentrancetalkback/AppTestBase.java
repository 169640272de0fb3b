package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.act.AdAct;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.viewholder.ViewHolderUtils;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.fragment.BaseFmt;
import cn.lanbebex.ldentrancetalkback.model.login.LoginResponse;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.service.FriendsReceiveService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stubserver.StubServer;

/**
 * Base of the app's Robolectric tests that talk to the stand-in server (stubs/server): starts the
 * server once (StubServer.start() is idempotent), empties and re-seeds its store before each
 * test, clears the app's static caches that would outlive a test's application, and offers
 * waiting, service and view helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Threads alive once the stand-in server runs: the JVM's own and the server's. */
    private static final Set<Thread> BASE_THREADS;
    private static final List<String> NEVER_RESTING = Arrays.asList("RenderThread", "FileSystemWatchService");

    static {
        StubServer.start();
        BASE_THREADS = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    protected final List<String> startedServices = new ArrayList<>();

    /** Threads alive before the test (the stand-in server's own among them). */
    private final Set<Thread> threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());

    @Before
    public void resetServerAndStatics() throws Exception {
        StubServer.reset();
        BaseAct.mApp = null;
        BaseFragmentAct.mApp = null;
        BaseFmt.mApp = null;
        AdAct.mApp = null;
        setStatic(ViewHolderUtils.class, "dbManager", null);
        setStatic(cn.lanbebex.ldentrancetalkback.act.chat.tadSq.SqFragment.class, "mApp", null);
        setStatic(cn.lanbebex.ldentrancetalkback.act.chat.taddis.DisFragment.class, "mApp", null);
        setStatic(cn.lanbebex.ldentrancetalkback.act.chat.tadgoods.ProdFragment.class, "mApp", null);
        setStatic(cn.lanbebex.ldentrancetalkback.act.recomment.shareDetail.ShareDetailFmt.class, "mApp", null);
        forgetLocalReceivers();
        // sounds the screens play (ring tones, voice notes) are short clips to Robolectric's player
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * LocalBroadcastManager is a process-wide singleton: without this the receivers of one test's
     * screens (never destroyed) would still answer the next test's broadcasts.
     */
    private static void forgetLocalReceivers() throws Exception {
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void closeDb() throws Exception {
        forgetLocalReceivers();
        cancelTimersStartedSince(threadsBefore);
        waitForAppThreads();
        try {
            x.getDb(MyApp.daoConfig).close();
        } catch (Exception ignored) {
            // no database opened
        }
    }

    /**
     * The app's screens start java.util.Timers that run until the screen is destroyed (MainAct's
     * door-record upload every 2 minutes, HomeFmt's empty-list check every 2 s, ...), and tests
     * leave their screens open. Their threads would tick on
     * through later tests and post into the main looper, even while Robolectric sets up a later
     * test's application (a view laid out then finds no ActivityThread). Cancels, as Timer.cancel
     * does, every Timer whose thread is not among before (the threads alive before the test).
     */
    static void cancelTimersStartedSince(Set<Thread> before) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = getField(t, "queue");
                synchronized (queue) {
                    Field more = t.getClass().getDeclaredField("newTasksMayBeScheduled");
                    more.setAccessible(true);
                    more.setBoolean(t, false);
                    Method clear = queue.getClass().getDeclaredMethod("clear");
                    clear.setAccessible(true);
                    clear.invoke(queue);
                    queue.notify();
                }
            }
        }
    }

    /**
     * The app's background threads (xUtils' HTTP threads, image loaders, timer tasks) post their
     * results into the main looper. A post that comes after the test, while Robolectric sets up
     * the next one, is run there before the new ActivityThread exists, and that test fails in its
     * setup. Waits, up to 10 s, until none of the app's threads is running (each waits, sleeps or
     * has ended). Left out: the threads alive before the first test, the stand-in server's
     * (stub-*), and two service threads that never rest (Robolectric's native RenderThread, the
     * JDK's FileSystemWatchService).
     */
    static void waitForAppThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            quiet++;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!BASE_THREADS.contains(t) && t != Thread.currentThread() && !t.getName().startsWith("stub-")
                        && !NEVER_RESTING.contains(t.getName()) && t.getState() == Thread.State.RUNNABLE) {
                    quiet = 0;
                }
            }
        }
    }

    private static Object getField(Object o, String field) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    protected static MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until cond holds (the server answers on its own threads). The limit is
     * generous: CI may have two cores.
     */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Takes every service started so far (their class names go to startedServices) and runs the
     * IntentServices among them that are named in run, on this thread.
     */
    @SafeVarargs
    protected final void runStartedServices(Class<? extends IntentService>... run) {
        List<Class<? extends IntentService>> allowed = Arrays.asList(run);
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = i.getComponent() == null ? String.valueOf(i.getAction()) : i.getComponent().getClassName();
            startedServices.add(name);
            for (Class<? extends IntentService> c : allowed) {
                if (c.getName().equals(name)) {
                    Robolectric.buildIntentService(c, i).create().handleIntent().destroy();
                }
            }
        }
    }

    /** The next activity started by from, waiting for it; null when none came. */
    protected static Intent nextStarted(final Activity from, String what) {
        final Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Lays out the activity's window at the display width and a tall height (so that lists show
     * all their rows) and returns the visible texts.
     */
    protected static List<String> texts(Activity a) {
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = 8000;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Texts of the dialogs shown so far (the app's ToastUtil and DialogUtils use dialogs) and toasts. */
    protected static List<String> shownMessages() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.add(ShadowToast.getTextOfLatestToast());
        }
        return out;
    }

    /** The first view under v showing text, or null. */
    protected static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * True once the recorder's WAV file is finished: its header gives the size of the audio it holds
     * (the recording less its last 90 chunks of 320 bytes), and the file holds all of it.
     */
    protected static boolean wavWritten(File wav) {
        byte[] h = new byte[44];
        try (FileInputStream in = new FileInputStream(wav)) {
            return in.read(h) == 44 && wav.length() == 44 + ((h[40] & 0xff) | (h[41] & 0xff) << 8 | (h[42] & 0xff) << 16);
        } catch (IOException e) {
            return false;
        }
    }

    protected static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Signs phone in at the stand-in server (SMS code read from its log, then /oauth/token) and
     * stores the answer as the app does (LoginResponse.toObject, LoginDao.saveLoginInfo).
     */
    protected static LoginResponse signIn(String phone) throws Exception {
        post("/passport/v2/vsms", "phone=" + phone);
        String code = StubServer.lastSmsCode(phone);
        String json = post("/oauth/token", "username=" + phone + "&password=" + code
                + "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&scope=read");
        LoginResponse r = LoginResponse.toObject(json);
        r.setLoginType("LOGIN_TYPE_PHONE");
        LoginDao.saveLoginInfo(app().db, r);
        return r;
    }

    protected LoginResponse login;

    /** Signs phone in and saves its profile (/base/profile/v2/gUp) in the app's database, as LoginAct does. */
    protected LoginUser signInWithProfile(String phone) throws Exception {
        login = signIn(phone);
        LoginUser user = LoginUser.fromJson(post("/base/profile/v2/gUp", "access_token=" + login.getAccess_token()));
        UserProfileDao.saveLoginUserInfo(app().db, user);
        return user;
    }

    /**
     * The signed-in user asks the neighbour U90002 to be friends, who accepts at the server; the app
     * then syncs its friends (FriendsReceiveService, push F2).
     */
    protected static void befriendNeighbour(LoginResponse me) throws Exception {
        String other = (String) StubServer.store().issueTokens("U90002", "bearer").get("access_token");
        post("/god/friend/838825", "access_token=" + me.getAccess_token() + "&oid=U90002&ds=hi");
        post("/god/friend/967258", "access_token=" + other + "&reqid="
                + StubServer.store().find("friendReqs", "oid", me.getOpen_id()).get("reqid"));
        Robolectric.buildIntentService(FriendsReceiveService.class, new Intent().putExtra("action", "F2"))
                .create().handleIntent();
    }

    /** The access token of another phone, signed in at the server only (the app keeps its user). */
    protected static String tokenOf(String phone) throws Exception {
        post("/passport/v2/vsms", "phone=" + phone);
        String code = StubServer.lastSmsCode(phone);
        String json = post("/oauth/token", "username=" + phone + "&password=" + code
                + "&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&scope=read");
        return LoginResponse.toObject(json).getAccess_token();
    }

    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + StubServer.HOST + ":" + StubServer.PORT + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void setStatic(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}

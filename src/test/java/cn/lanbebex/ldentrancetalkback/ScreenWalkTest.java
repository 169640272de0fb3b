/*
 * Walks the resident app on a 360 x 740 dp xhdpi screen through WelcomeAct, SMS sign-in, MainAct
 * and its home menu, then a door group's chat, the 我的 tab, the profile and the settings, checking
 * each screen on the way. checkScreen walks the view tree with check. For every visible text or
 * control, check tests its size, its place on the screen and whether a parent clips it; for
 * controls it also tests that hit finds them at their centre. tap checks the whole screen first
 * and then sends a real finger down and up, so every step of the walk is itself a checked tap.
 * lastOpened keeps the activity that open last built, for the class assertions.
 */
package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.act.MainAct;
import cn.lanbebex.ldentrancetalkback.act.WelcomeAct;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.my.myinfo.PersonInformationAct;
import cn.lanbebex.ldentrancetalkback.act.my.setting.SettingAct;
import cn.lanbebex.ldentrancetalkback.service.ChatGrpService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.RecommentGrpService;
import cn.lanbebex.ldentrancetalkback.service.UpdateUserProfileService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Walks a resident's first touches on a 360 x 740 dp phone, from the start through sign-in to the
 * home list, a chat, the 我的 tab, the profile, the settings and the home menu. Every control and
 * text on each screen must have a size, lie on the screen (or in a scrolling list) and take a tap
 * at its centre; the walk itself goes on by such taps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest extends AppTestBase {

    private static final String PHONE = "13800138000";

    @Test
    public void aResidentsFirstTouchesReachEveryControl() {
        // follow builds each activity the splash chain starts, and the chain must end at LoginAct.
        Activity login = Screens.follow(Robolectric.buildActivity(WelcomeAct.class).setup().get());
        assertEquals(LoginAct.class, login.getClass());
        checkScreen(login);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        final TextView getCode = login.findViewById(R.id.tv_get_code_phone);
        tap(getCode);
        // The code typed below is the one StubServer logged as sent to this phone.
        waitFor("the SMS code", () -> StubServer.lastSmsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_phone_code)).setText(StubServer.lastSmsCode(PHONE));
        tap(login.findViewById(R.id.tv_login));

        MainAct main = (MainAct) open(nextStarted(login, "MainAct"));
        // The listed services are run and the looper idled in two rounds before the home list is
        // awaited.
        for (int i = 0; i < 2; i++) {
            runStartedServices(DoorsGrpService.class, ChatGrpService.class, RecommentGrpService.class,
                    UpdateUserProfileService.class);
            idle();
        }
        waitFor("the home list", () -> viewWithText(main.getWindow().getDecorView(), "阳光花园1栋1单元门禁") != null);
        checkScreen(main);
        tap(main.findViewById(R.id.iv_right));
        // The menu is a PopupWindow, so its own root view is checked rather than the activity's
        // window.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue("the home menu shows", menu != null && menu.isShowing());
        checkScreen(menu.getContentView().getRootView());
        menu.dismiss();

        tap(viewWithText(main.getWindow().getDecorView(), "阳光花园1栋1单元门禁"));
        checkScreen(open(nextStarted(main, "the door group's chat")));
        assertEquals(ChatAct.class.getName(), lastOpened.getClass().getName());

        tap(main.findViewById(R.id.ll_mine));
        // The profile's text 用户8000 must appear before the tab is checked.
        waitFor("the profile", () -> viewWithText(main.getWindow().getDecorView(), "用户8000") != null);
        checkScreen(main);
        tap(main.findViewById(R.id.rl_mine));
        checkScreen(open(nextStarted(main, "the profile screen")));
        assertEquals(PersonInformationAct.class, lastOpened.getClass());
        // iv_right1 is tapped on main's window, so the settings are reached from the 我的 tab, not
        // from the profile screen.
        tap(main.findViewById(R.id.iv_right1));
        checkScreen(open(nextStarted(main, "the settings")));
        assertEquals(SettingAct.class, lastOpened.getClass());
    }

    private Activity lastOpened;

    /**
     * Builds the activity named by the intent's component. A class that can't be found fails the
     * test with an AssertionError.
     */
    private Activity open(Intent intent) {
        try {
            lastOpened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return lastOpened;
    }

    private static void checkScreen(Activity a) {
        checkScreen(a.getWindow().getDecorView());
    }

    /** Every shown text and clickable view under root has a size, is on the screen and takes a tap. */
    private static void checkScreen(View root) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the window lay out
        List<String> faults = new ArrayList<>();
        check(root, root, faults);
        // All faults are gathered before asserting, so one failure lists every misplaced view, one
        // per line.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void check(View root, View v, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A control must be clickable and also have a click listener; a text counts only if it is
        // not empty.
        boolean control = v.isClickable() && v.hasOnClickListeners();
        if (control || v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String name = name(v);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                faults.add(name + " is 0 px");
                // Returning here also skips this view's children, so a zero-size view is reported
                // once rather than once per descendant.
                return;
            }
            // Screen size in pixels: 720 x 1480 for 360 x 740 dp at xhdpi's factor of 2.
            int w = v.getResources().getDisplayMetrics().widthPixels;
            int h = v.getResources().getDisplayMetrics().heightPixels;
            int[] at = new int[2];
            int[] r = new int[2];
            v.getLocationOnScreen(at);
            root.getLocationOnScreen(r);
            // the window manager keeps a window (a popup shown at its anchor) within the screen
            at[0] += Math.max(0, Math.min(r[0], w - root.getWidth())) - r[0];
            at[1] += Math.max(0, Math.min(r[1], h - root.getHeight())) - r[1];
            // Views inside a scrolling parent may lie past the screen edge, so only the others are
            // checked against it.
            if (!inScroller(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > w || at[1] + v.getHeight() > h)) {
                faults.add(name + " is off the screen at " + at[0] + "," + at[1]);
            }
            View cut = clippedBy(v);
            if (cut != null) {
                faults.add(name + " is cut off by " + name(cut));
            }
            if (control) {
                int[] in = new int[2];
                v.getLocationInWindow(in);
                // The centre is taken in window coordinates, because hit walks from the root and
                // subtracts each child's left and top.
                View hit = hit(root, in[0] + v.getWidth() / 2f, in[1] + v.getHeight() / 2f);
                // The view found may be v or any of its descendants; anything else found on top of
                // v is reported.
                if (!within(hit, v)) {
                    faults.add(name + " is covered by " + (hit == null ? "nothing" : name(hit)));
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), faults);
            }
        }
    }

    /** Taps v at its centre with a finger's down and up, as the screen would, after checking its screen. */
    private static void tap(View v) {
        assertTrue("nothing to tap", v != null);
        View root = v.getRootView();
        checkScreen(root);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger down past the tap timeout, so that a view inside a scrolling parent,
        // which shows pressed only after that delay, is pressed before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        assertTrue(name(v) + " takes no tap", v.isPressed());
        // Lifting 150 ms after the down keeps this well short of a long press. Idling then runs
        // the click and whatever the click posts.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The view that takes a tap at (x, y) of v's coordinates: the topmost one that handles touches. */
    private static View hit(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried from last to first, the order in which later ones are drawn on
            // top, so the topmost match wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                // Maps the point into the child's coordinates, counting the parent's scroll. For
                // example, with scrollY 300, a point at y 50 is at content y 350, less the child's
                // top.
                float cx = x + g.getScrollX() - c.getLeft();
                float cy = y + g.getScrollY() - c.getTop();
                if (c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                    View found = hit(c, cx, cy);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        // With no handling descendant at the point, v itself is returned if it takes clicks or is
        // a list or scroll view, which take drags. Otherwise null lets the caller try the next
        // sibling down.
        return v.isClickable() || v.isLongClickable() || v instanceof AbsListView || v instanceof ScrollView
                || v instanceof RecyclerView ? v : null;
    }

    private static boolean within(View hit, View v) {
        // Climbs from hit through its parents, hit included, and is true if v is among them; a
        // null hit gives false.
        for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == v) {
                return true;
            }
        }
        return false;
    }

    /** The parent (up to a scrolling one) whose bounds cut v off, or null. */
    private static View clippedBy(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Stops at the first scrolling parent, whose content is meant to run past its bounds.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View pv = (View) p;
            if (pv instanceof ScrollView || pv instanceof AbsListView || pv instanceof RecyclerView) {
                return null;
            }
            int[] pat = new int[2];
            pv.getLocationOnScreen(pat);
            // One pixel of slack on each side allows for rounding of positions.
            if (at[0] < pat[0] - 1 || at[1] < pat[1] - 1 || at[0] + v.getWidth() > pat[0] + pv.getWidth() + 1
                    || at[1] + v.getHeight() > pat[1] + pv.getHeight() + 1) {
                return pv;
            }
        }
        return null;
    }

    private static boolean inScroller(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof RecyclerView) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        // Keeps the class name when the id has no resource entry, such as View.NO_ID, for which
        // the lookup throws.
        String id = v.getClass().getSimpleName();
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            // a view without an id of the resources
        }
        return v instanceof TextView ? id + " \"" + ((TextView) v).getText() + "\"" : id;
    }
}

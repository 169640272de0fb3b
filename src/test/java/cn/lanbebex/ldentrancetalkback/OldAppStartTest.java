package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.lanbebex.imageloader.CycleViewPager;
import cn.lanbebex.utils.AppData;
import stubserver.StubServer;

/** Start flow of the older door app: AppStartActivity → RegisterNewActivity → MainActivity. */
public class OldAppStartTest extends OldAppTestBase {

    /** Asks for a code for phone on the register screen and types the one the server "sent". */
    private static void enterPhoneAndCode(RegisterNewActivity reg, String phone) {
        ((EditText) reg.findViewById(R.id.editTextPhoneNum)).setText(phone);
        reg.findViewById(R.id.buttonGetCode).performClick();
        // the answer to the request (its toast) comes before the next step's
        waitFor("SMS code to " + phone, () -> StubServer.lastSmsCode(phone) != null
                && reg.findViewById(R.id.loginProgressBar).getVisibility() == View.GONE);
        ((EditText) reg.findViewById(R.id.editTextCode)).setText(StubServer.lastSmsCode(phone));
    }

    @Test
    public void registeredPhoneWithSmsCodeReachesMainWhoseTabsShowServerData() {
        AppStartActivity start = open(AppStartActivity.class, new Intent());
        RegisterNewActivity reg = open(RegisterNewActivity.class, nextStarted(start, "register screen"));
        enterPhoneAndCode(reg, OWNER);
        reg.findViewById(R.id.buttonRush).performClick();
        Intent toMain = nextStarted(reg, "main screen");
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main;
        // the sign-in answers after the main screen has resumed, as on a phone (the server waits for this lock)
        synchronized (StubServer.store().table("oldUsers")) {
            main = open(MainActivity.class, toMain);
        }
        waitFor("login as owner", () -> AppData.instance().getType() == 1);

        // 操作: the doors the server lists for the owner's community
        main.findViewById(R.id.jiesuo).performClick();
        waitFor("door list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<CharSequence> doors = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertEquals(Arrays.asList("1栋大门", "小区东门"), doors);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 日志: the unlock records
        main.findViewById(R.id.rb2).performClick();
        assertEquals("日志", ((TextView) main.findViewById(R.id.headtxt)).getText().toString());
        main.findViewById(R.id.line2).performClick();
        DailyRecordActivity records = open(DailyRecordActivity.class, nextStarted(main, "records"));
        waitFor("unlock records", () -> ((ListView) records.findViewById(android.R.id.list)).getCount() == 1);
        assertTrue(texts(records).contains("1栋大门"));

        // 公告: the notices
        main.findViewById(R.id.rb3).performClick();
        ListView notices = (ListView) main.findViewById(android.R.id.list);
        waitFor("notices", () -> notices.getCount() == 2);
        assertTrue(texts(main).contains("本周六上午9点至11点小区停水，请提前储水。"));

        // 设置: the household card and its members, shown once the sign-in has succeeded
        main.findViewById(R.id.rb4).performClick();
        waitFor("members", () -> texts(main).contains("李四"));
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("户主：张三") && shown.contains("张三") && shown.contains("阳光小区1栋101"));
    }

    @Test
    public void laterStartSignsInWithTheStoredAccountAndOpensMain() {
        signIn(OWNER);
        AppStartActivity start = open(AppStartActivity.class, new Intent());
        Intent next = nextStarted(start, "screen after the splash");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // signed in by StartupRunnable with the stored account (the first sign-in was signIn's)
        assertEquals(2, StubServer.logLines().stream()
                .filter(l -> l.contains("method=loginSimplified userId=" + OWNER + " password=123456")).count());
    }

    @Test
    public void storedAccountRefusedByTheServerGoesBackToRegistration() {
        signIn(OWNER);
        // the phone was bound again on another device: the server has another password now
        StubServer.store().get("oldUsers", OWNER).put("password", "changed");
        AppStartActivity start = open(AppStartActivity.class, new Intent());
        Intent next = nextStarted(start, "screen after the splash");
        assertEquals(RegisterNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A password chosen on the sign-up form may hold "&", "%" and spaces; it signs in on the login screen. */
    @Test
    public void passwordWithAmpersandPercentAndSpaceSignsIn() {
        LoginActivityNew login = open(LoginActivityNew.class, new Intent());
        login.findViewById(R.id.buttonPoliceRegister).performClick();
        RegisterActivity reg = open(RegisterActivity.class, nextStarted(login, "sign-up form"));
        ((EditText) reg.findViewById(R.id.editTextUserName)).setText("13800000011");
        ((EditText) reg.findViewById(R.id.editTextPassword)).setText("ab&c 50%");
        ((EditText) reg.findViewById(R.id.editTextPassword2)).setText("ab&c 50%");
        reg.findViewById(R.id.imageButtonGO).performClick();
        waitFor("sign-up", reg::isFinishing);

        ((EditText) login.findViewById(R.id.editTextUserName)).setText("13800000011");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("ab&c 50%");
        login.findViewById(R.id.imageButtonGO).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login, "main screen").getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        RegisterNewActivity reg = open(RegisterNewActivity.class, new Intent());
        enterPhoneAndCode(reg, "13800000009");
        ((EditText) reg.findViewById(R.id.editTextCode)).setText("000000".equals(StubServer.lastSmsCode("13800000009"))
                ? "111111" : "000000");
        reg.findViewById(R.id.buttonGO).performClick();
        waitFor("answer", () -> "验证码错误或已过期".equals(latestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertNull(StubServer.store().get("oldUsers", "13800000009"));
    }

    /** The picture pager shows one dot per picture over its pages. */
    @Test
    public void picturePagerShowsADotPerPicture() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CycleViewPager pager = new CycleViewPager();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        pager.setData(Arrays.asList(new ImageView(host), new ImageView(host), new ImageView(host)), null, null);
        assertEquals(3, shownDots(host.getWindow().getDecorView()));
    }

    private static int shownDots(View v) {
        int n = v.getId() == R.id.image_indicator && v.isShown() ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shownDots(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }
}

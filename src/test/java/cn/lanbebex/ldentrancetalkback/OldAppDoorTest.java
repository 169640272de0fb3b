/*
 * Drives the door screens of MainActivity and its neighbours under Robolectric against StubServer:
 * opening a door with the 开锁 button over the connection that AnychatService holds, the refusal for
 * a member whose application is in review, a door password set from the settings screen and
 * checked by the lock prompt, the temporary-password tab, Bluetooth pairing of a stored door with
 * a fixed PIN, and the auto-open service. Each test opens its screens with open(...), drives them
 * by clicks and uses waitFor, which idles the main looper until answers from the server's threads
 * have been posted back. Results are read from the screens, from toasts and dialogs, and from
 * StubServer's log and store.
 */
package cn.lanbebex.ldentrancetalkback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.lanbebex.Passwrod.PasswordActivity;
import cn.lanbebex.Passwrod.SetPassWordActivity;
import cn.lanbebex.TempPassword.CreatePassFragment;
import cn.lanbebex.TempPassword.TempPassActivity;
import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.ble.AutoOpenServices;
import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.UserSession;
import stubserver.StubServer;

/** Opening doors: the 开锁 button of the 操作 tab over the door connection. */
public class OldAppDoorTest extends OldAppTestBase {

    @Test
    public void openingADoorReachesTheDoorServerAndShowsItsAnswer() {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        // the call service MainActivity starts on resume holds the door connection
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AnychatService.class.getName(), service.getComponent().getClassName());
        // The service is created and started by hand, with flags 0 and start id 1. The wait below
        // reads main's textViewMsg for the connection message, so the button is clicked only after
        // the door connection is up.
        ServiceController<AnychatService> calls = Robolectric.buildService(AnychatService.class, service).create()
                .startCommand(0, 1);
        TextView log = (TextView) main.findViewById(R.id.textViewMsg);
        waitFor("door connection", () -> log.getText().toString().contains("socket连接成功"));

        main.findViewById(R.id.jiesuo).performClick();
        // The door list arrives asynchronously, so the test waits for the dialog instead of idling
        // once.
        waitFor("door list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog doors = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1栋大门", shadowOf(doors).getItems()[0].toString());
        shadowOf(doors).clickOnItem(0);
        // Clicking item 0 picks the first door, 1栋大门. Success shows in the same message view as
        // the connection did.
        waitFor("door server answer", () -> log.getText().toString().contains("开锁成功：1栋大门"));

        // The server log must show the OPEN_LOCK request carrying the first door's aimId and
        // opentype 2.
        assertTrue(StubServer.logContains("DOOR .*\"OPEN_LOCK\",\"aimId\":\"0000001001\",\"opentype\":2"));
        List<Map<String, Object>> unlocks = StubServer.store().rows("oldUnlockRecords");
        // Two unlock rows are expected. The row at index 1 is read as this opening, recorded under
        // the owner's name 张三 and the door's machine name.
        assertEquals(2, unlocks.size());
        assertEquals("张三", unlocks.get(1).get("name"));
        assertEquals("大门", unlocks.get(1).get("machineName"));
        // destroy runs the service's onDestroy, so the connection it holds does not stay open past
        // this test.
        calls.destroy();
    }

    @Test
    public void userUnderReviewMayNotOpenDoors() {
        // the member's application is back in review: the owner has not confirmed it yet
        StubServer.store().get("oldRoomUsers", "R1001/" + MEMBER).put("type", 4);
        signIn(MEMBER);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.jiesuo).performClick();
        idle();
        // The refusal comes as a toast. No door list dialog may have been shown, so
        // getLatestAlertDialog stays null.
        assertEquals("您还没有开锁权限", latestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void doorPasswordSetOnItsScreenShowsAsSet() {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.set).performLongClick();
        ActivityController<UserSettingActivity> settings = Robolectric.buildActivity(UserSettingActivity.class,
                nextStarted(main, "settings")).setup();
        settings.get().findViewById(R.id.pass_setting).performClick();
        SetPassWordActivity set = open(SetPassWordActivity.class, nextStarted(settings.get(), "password screen"));
        ((EditText) ((ViewGroup) set.findViewById(R.id.editSetPassword)).getChildAt(0)).setText("2468");
        set.findViewById(R.id.setpass_yes).performClick();
        // The password screen closes itself once the PIN is accepted, so its isFinishing is the
        // signal to go on.
        waitFor("password screen closed", set::isFinishing);
        // The settings screen is paused and resumed, as on returning from the password screen.
        // After that the mark must have been created from img_select_yes.
        settings.pause().resume();
        ImageView mark = (ImageView) settings.get().findViewById(R.id.pass_select);
        assertEquals(R.drawable.img_select_yes, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockPromptClosesOnlyOnTheStoredPassword() {
        UserSession.getInstance().setPassword("2468");
        PasswordActivity lock = open(PasswordActivity.class, new Intent());
        // The password field is a ViewGroup whose first child is the EditText the user types into.
        EditText input = (EditText) ((ViewGroup) lock.findViewById(R.id.editTextPassword)).getChildAt(0);
        input.setText("1357");
        lock.findViewById(R.id.button1).performClick();
        // A wrong password leaves the prompt open. Only the stored 2468 finishes it.
        assertFalse(lock.isFinishing());
        input.setText("2468");
        lock.findViewById(R.id.button1).performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void temporaryPasswordTabShowsThePasswordPage() {
        TempPassActivity temp = open(TempPassActivity.class, new Intent());
        ViewPager pages = (ViewPager) temp.findViewById(R.id.page_vp);
        temp.findViewById(R.id.createpass_tv).performClick();
        // idle runs any posted page change before the adapter is asked which fragment sits at the
        // current item.
        idle();
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof CreatePassFragment);
    }

    @Test
    public void onlyAStoredDoorIsPairedWithTheDoorPin() {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        // Waits until the door list saved in preferences under BLUETOOTH_MSG holds the door's
        // address, so the pairing receiver can match it.
        waitFor("doors stored", () -> BackstageProperty.Creat().getValueStrPreferences(main, "BLUETOOTH_MSG")
                .contains("11:22:33:44:55:66"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice door = adapter.getRemoteDevice("11:22:33:44:55:66");
        BluetoothDevice headset = adapter.getRemoteDevice("01:02:03:04:05:06");
        // Both pairing requests go out as broadcasts, the headset's first. The address absent from
        // the stored list must be left without a PIN.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, door));
        idle();

        // The stored door is given 0000 as its PIN, compared as bytes.
        assertArrayEquals("0000".getBytes(), shadowOf(door).getPin());
        // the headset's request is left to the system, which asks the user
        assertNull(shadowOf(headset).getPin());
    }

    @Test
    public void autoOpenTurnsBluetoothOnAndScansWithoutHoldingTheMainThread() {
        signIn(OWNER);
        // The ble preference is set to 1 and Bluetooth is turned off before the main screen opens.
        // The test expects AutoOpenServices among the services that screen starts.
        BackstageProperty.Creat().setValuePreferences(RuntimeEnvironment.getApplication(), "ble", 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        open(MainActivity.class, new Intent());
        Intent started;
        // Services started before AutoOpenServices are skipped. If it never starts,
        // getNextStartedService returns null and the loop ends in a NullPointerException.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AutoOpenServices.class.getName().equals(started.getComponent().getClassName()));
        ServiceController<AutoOpenServices> service = Robolectric.buildService(AutoOpenServices.class, started)
                .create();

        // startCommand runs onStartCommand on the test thread, which acts as the main thread. The
        // time it takes is turned from nanoseconds into milliseconds (for example 1,200,000 ns
        // gives 1 ms) and must stay under 500.
        long begin = System.nanoTime();
        service.startCommand(0, 1);
        long heldMs = (System.nanoTime() - begin) / 1000000;
        // The scan is registered asynchronously, so the test waits for exactly one LE scan
        // callback, then checks that Bluetooth was switched on.
        waitFor("scan started", () -> shadowOf(adapter).getLeScanCallbacks().size() == 1);

        assertTrue(adapter.isEnabled());
        assertTrue("main thread held " + heldMs + " ms", heldMs < 500);
        service.destroy();
        // Destroying the service must unregister its scan callback.
        assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());
    }
}

package cn.lanbebex.ldentrancetalkback.bluetool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.lanbebex.ldentrancetalkback.AppTestBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Bluetooth door opening through AutoOpenServices, started by BluetoothUtils.unlocking. The door
 * is not rebuilt: the test plays its part on Robolectric's Bluetooth shadows (transparent UART
 * service; command 01 answered with a seed, command 03 carrying the scrambled key answered with a
 * status, 01 = opened).
 */
public class AutoOpenServicesTest extends AppTestBase {

    static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    static final UUID WRITE = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    static final UUID NOTIFY = UUID.fromString("49535343-6daa-4d02-abf6-19569aca69fe");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final String MAC = "0A:1B:2C:3D:4E:5F";
    static final String DOOR_ID = "0A1B2C3D4E5F";
    static final long DOOR_PWD = 0x1A2B3C4DL;
    static final int SEED = 0x9A12;

    private Context app;
    private UartService uart;
    private final List<String> results = new ArrayList<>();

    private org.robolectric.android.controller.ServiceController<AutoOpenServices> service;

    /** Cancels the service's timeouts, so they don't fire into the next test. */
    @org.junit.After
    public void cancelTimeouts() {
        if (service != null) {
            for (java.util.Timer t : new java.util.Timer[] {service.get().timer, service.get().timer6}) {
                if (t != null) t.cancel();
            }
        }
    }

    @Before
    public void bluetoothOnAndUartBound() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        uart = Robolectric.setupService(UartService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, UartService.class), new ComponentName(app, UartService.class), uart.onBind(null));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("TYPE") + ":" + intent.getStringExtra("str"));
            }
        }, new IntentFilter("cn.lanbebex.blutooth.back"));
    }

    /** CRC-16/XMODEM (poly 0x1021, init 0) of the first len values. */
    static int crc(int[] b, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (b[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xffff : (crc << 1) & 0xffff;
            }
        }
        return crc;
    }

    static byte[] frame(int... v) {
        int[] all = new int[v.length + 2];
        System.arraycopy(v, 0, all, 0, v.length);
        int c = crc(v, v.length);
        all[v.length] = c >> 8;
        all[v.length + 1] = c & 0xff;
        byte[] b = new byte[all.length];
        for (int i = 0; i < all.length; i++) {
            b[i] = (byte) all[i];
        }
        return b;
    }

    /** The command 03 the door expects for SEED: its password and id scrambled, framed, CRC. */
    static byte[] expectedOpenCommand() {
        String hex = String.format("%08X", DOOR_PWD) + DOOR_ID;
        int[] key = new int[10];
        for (int i = 0; i < 10; i++) {
            key[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        int[] out = new int[10];
        BTUtils.decryptDat(SEED, key, out, 10);
        int[] cmd = new int[14];
        cmd[0] = 0x1D;
        cmd[1] = 0x1C;
        cmd[2] = 0x0E;
        cmd[3] = 0x03;
        System.arraycopy(out, 0, cmd, 4, 10);
        return frame(cmd);
    }

    private BluetoothGatt gatt() {
        try {
            Field f = cn.lanbebex.ble.UartService.class.getDeclaredField("bluetoothGatt");
            f.setAccessible(true);
            return (BluetoothGatt) f.get(uart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the service as BluetoothUtils.unlocking does and lets the door be found and bonded. */
    private void startAndFindDoor() throws Exception {
        new BluetoothUtils().unlocking(app, DOOR_ID, DOOR_PWD, DOOR_ID, 4000, 6000);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoOpenServices.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(AutoOpenServices.class, start).create().startCommand(0, 1);
        idle();

        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        BluetoothDevice door = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        scan.onLeScan(door, -55, new byte[0]);
        shadowOf(door).setBondState(BluetoothDevice.BOND_BONDED);
        scan.onLeScan(door, -55, new byte[0]);
        waitFor("the GATT connection", () -> gatt() != null);
    }

    /** The door: its UART service, then its answers to the two commands. */
    private byte[] playDoor(int status) throws Exception {
        BluetoothGatt gatt = gatt();
        ShadowBluetoothGatt door = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        door.addDiscoverableService(service);
        door.allowCharacteristicNotification(notify);
        final BluetoothGattCallback cb = door.getGattCallback();

        cb.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        waitFor("command 01", () -> door.getLatestWrittenBytes() != null);
        assertArrayEquals(frame(0x1D, 0x1C, 0x06, 0x01, 0x00, 0x00), door.getLatestWrittenBytes());

        notify.setValue(frame(0x1D, 0x1C, 0x0E, 0x02, SEED >> 8, SEED & 0xff, 0, 0, 0, 0, 0, 0));
        cb.onCharacteristicChanged(gatt, notify);
        waitFor("command 03", () -> door.getLatestWrittenBytes().length == 16);
        byte[] open = door.getLatestWrittenBytes();

        notify.setValue(frame(0x1D, 0x1C, 0x08, 0x04, status, 0x00));
        cb.onCharacteristicChanged(gatt, notify);
        waitFor("the result", () -> results.size() > 0 && !results.get(results.size() - 1).startsWith("stop_search"));
        return open;
    }

    @Test
    public void doorOpensWithTheScrambledKey() throws Exception {
        startAndFindDoor();
        byte[] open = playDoor(0x01);

        assertArrayEquals(expectedOpenCommand(), open);
        assertEquals("success:开门操作成功", results.get(results.size() - 1));
    }

    @Test
    public void doorAnsweringErrorIsReported() throws Exception {
        startAndFindDoor();
        playDoor(0x03);

        assertEquals("error:开门操作错误", results.get(results.size() - 1));
    }

    @Test
    public void doorAnsweringAnythingElseIsReportedAsFailure() throws Exception {
        startAndFindDoor();
        playDoor(0x02);

        assertTrue(results.contains("error:开门操作失败"));
    }
}

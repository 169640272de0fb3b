/*
 * Checks that the chat screen of a door group confirms a Bluetooth pairing request only for the
 * door it was told is being opened. Sign-in and the two services fill the local database with the
 * group's doors. The chat is then told which door is opening, through the local broadcast, before
 * any pairing request arrives. Requests from an unrelated device and from that door are then
 * delivered, and their Robolectric shadows show which one got a confirmation.
 */
package cn.lanbebex.ldentrancetalkback.act.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lanbebex.ldentrancetalkback.constant.BCType;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.service.DoorContactService;
import cn.lanbebex.ldentrancetalkback.service.DoorsGrpService;
import cn.lanbebex.ldentrancetalkback.service.ServiceTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The chat screen of a door building with a Bluetooth door confirms the pairing request of the
 * door being opened (its SPP address), and leaves other devices' requests to the system.
 */
public class DoorPairingTest extends ServiceTestBase {

    @Test
    public void thePairingRequestOfTheDoorBeingOpenedIsConfirmed() throws Exception {
        signInResident();
        run(DoorsGrpService.class, intent(DoorsGrpService.class));
        run(DoorContactService.class, intent(DoorContactService.class).putExtra("gno", "D100001"));
        ChatAct chat = Robolectric.buildActivity(ChatAct.class,
                new Intent(app(), ChatAct.class).putExtra("gno", "D100001")).setup().get();
        DoorModel door = null;
        // Keeps the last door with lId L300001 from the database rows for D100001; if none
        // matches, door stays null and the broadcast carries no door.
        for (DoorModel d : DoorDao.findDoorListWithGno(app().db, "D100001")) {
            if ("L300001".equals(d.getlId())) {
                door = d;
            }
        }
        // the door (SPP address 0A1B2C3D4E5F) is being opened over Bluetooth
        LocalBroadcastManager.getInstance(chat).sendBroadcast(
                new Intent(BCType.ACTION_D_OPEN_BLUETOOL).putExtra("DoorModel", door));
        // Runs the posted main-looper work so the chat has handled the door broadcast before any
        // pairing request is sent.
        idle();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The unrelated device is sent first, so the test also fails if the chat confirms
        // whichever request comes first.
        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        BluetoothDevice theDoor = adapter.getRemoteDevice("0A:1B:2C:3D:4E:5F");
        // The system sends this broadcast ordered; here it goes unordered, because Robolectric's
        // ordered delivery fails ("Broadcast already finished") once a receiver aborts it.
        chat.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        chat.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, theDoor));
        idle();

        assertEquals(Boolean.TRUE, shadowOf(theDoor).getPairingConfirmation());
        // Null means setPairingConfirmation was never called on this device, so the request was
        // left to the system.
        assertNull(shadowOf(other).getPairingConfirmation());
    }
}

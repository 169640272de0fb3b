/*
 * Holds one GATT client connection to a Bluetooth LE device and reports its events to the app
 * through local broadcasts. A bound client calls initialize first, because connect needs the
 * adapter it sets. connect then opens a GATT connection whose events go to gattCallback.
 * discoverCharacteristics picks the write and notify characteristics by UUID from the services the
 * connection found; enableNotification and sendData need those characteristics. broadcastUpdate
 * attaches values from the notify characteristic as cn.lanbebex.EXTRA_DATA. close releases the
 * GATT object and clears both characteristics, and it also runs when a client unbinds.
 */
package cn.lanbebex.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.bluetoothsever.SearchDeviceActivity;
import cn.lanbebex.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */

// 提供蓝牙服务

public class UartService extends Service  {


    // BluetoothAdapter蓝牙适配器
    private BluetoothAdapter bluetoothAdapter;
    // 获取蓝牙服务
    private BluetoothManager bluetoothManager;
    // BluetoothGatt连接Gatt服务的连接；使用安卓系统提供的服务实现通信；
    BluetoothGatt bluetoothGatt;
    // GATT服务列表
    private ArrayList gattServices = new ArrayList();
    // 写入特征适配器
    BluetoothGattCharacteristic writeCharacteristic = null;
    // 获取特征适配器
    BluetoothGattCharacteristic notifyCharacteristic = null;
    // 连接状态
    int connectionState = 0;


    // 当前默认Uart客户端配置
    public final static UUID clientConfigUuid = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    // 获取蓝牙设备地址
    private String bluetoothDeviceAddress;

    // 获取gatt服务，处理逻辑判断，
    private final BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * Only values from the characteristic with the listed notify UUID are attached as
     * cn.lanbebex.EXTRA_DATA. Other characteristics still broadcast the action, but with no data.
     */
    final void broadcastUpdate(final String action,
                               final BluetoothGattCharacteristic characteristic) {
        // 获取回调对象，
        final Intent intent = new Intent(action);

        // UUID.toString returns lowercase, so the lowercase literal matches exactly; this is the
        // same UUID discoverCharacteristics uses for notifyCharacteristic.
        if (("49535343-6daa-4d02-abf6-19569aca69fe")
                .equals(characteristic.getUuid().toString())) {
            intent.putExtra("cn.lanbebex.EXTRA_DATA",
                    characteristic.getValue());
        } else {
            Log.e(TAG, "读取广播的uuid有误" + characteristic.getUuid());
        }
        // The broadcast goes out whether or not data was attached.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 保存蓝牙的特性
    private void storeGattServices(List<BluetoothGattService> services) {

        if (services == null) {
            Log.e("BT", "未获取到GATT服务");
        }
        // The previous list is replaced, not extended, so repeated discovery does not pile up
        // duplicates.
        this.gattServices = new ArrayList();
        for (BluetoothGattService service : services) {
            List characteristics = service
                    .getCharacteristics();
            ArrayList characteristicList = new ArrayList();
            for (BluetoothGattCharacteristic characteristic : (List<BluetoothGattCharacteristic>) characteristics) {
                characteristicList.add(characteristic);
            }
            // Builds one inner list per service, in service order. For example, two services with
            // 3 and 2 characteristics give [[c1,c2,c3],[c4,c5]].
            this.gattServices.add(characteristicList);
        }

    }

    // 发送操作/现象开启广播
    final void broadcastAction(String action) {
        // Sends only the action, with no extras, through the same local manager the activity and
        // the background service listen on.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 实例化静态变量
    static final String TAG = UartService.class.getSimpleName();


    /**
     * 获取此UartService的IBinder对象
     */
    private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        // The LocalBinder wraps this service, so bound clients in this process can call its
        // methods directly.
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 调用close()以释放资源
        close();
        // close runs first, so a client that unbinds leaves no open GATT connection. super returns
        // false, so onRebind is not called later.
        return super.onUnbind(intent);
    }

    // 发送相关日志和错误信息
    private void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 发送文本到外围设备
     */

    public void sendData(byte[] data) {
        // Stays null until discoverCharacteristics finds the write UUID, and becomes null again
        // after close; until then, callers get the not-supported broadcast.
        if (writeCharacteristic == null) {
            broadcastAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
        } else {
            // The outgoing bytes are logged as hex before the write.
            Logger.info(TAG, "我方发送数据-----：" + SearchDeviceActivity.bytesToHex(data));
            // 发送数据
            writeCharacteristic.setValue(data);
            // The value is set on the characteristic object first, then written through the
            // current GATT connection.
            bluetoothGatt.writeCharacteristic(writeCharacteristic);
        }

    }

    /**
     * 初始化Bluetooth适配器。
     */
    public boolean initialize() {
        // The manager is looked up once and reused. The adapter is fetched again on each call, and
        // false is returned if either is missing.
        boolean b = true;
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
            if (this.bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            b = false;
        }
        return b;
    }

    /**
     * 连接到GATT服务器上托管的BLE设备
     */
    @SuppressWarnings("deprecation")
    public boolean connect(String address) {
        boolean b = true;
        // Three cases: with no adapter or no address it returns false. The same address with a
        // live GATT object reconnects that object. Anything else opens a new connection to the
        // named device.
        if ((this.bluetoothAdapter == null) || (address == null)) {
            Log.w(TAG,
                    "BluetoothAdapter not initialized or unspecified address.");
            b = false;
        } else if ((this.bluetoothDeviceAddress != null)
                && (address.equals(this.bluetoothDeviceAddress))
                && (this.bluetoothGatt != null)) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (this.bluetoothGatt.connect())
                this.connectionState = 1;
            else
                b = false;
        } else {
            BluetoothDevice device = this.bluetoothAdapter
                    .getRemoteDevice(address);
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                b = false;
            } else {
                // The old connection is closed first, so its GATT object and both characteristics
                // are released before they are replaced.
                close();
                // autoConnect false makes this a direct connection attempt; its results go to
                // gattCallback.
                this.bluetoothGatt = device.connectGatt(this,
                        false, this.gattCallback);
                Log.d(TAG, "Trying to create a new connection.");
                // Recording the address lets a later connect with the same address reuse this GATT
                // object.
                this.bluetoothDeviceAddress = address;
                this.connectionState = 1;
            }
        }
        return b;
    }

    /**
     * 断开现有的连接或取消待定连接。
     */
    public void disconnect() {
        // Both the adapter and a GATT object are needed; otherwise only a warning is logged.
        if ((this.bluetoothAdapter == null) || (this.bluetoothGatt == null)) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
            try {
                this.bluetoothGatt.disconnect();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在使用后关闭这个GATT客户端上进行清理。
     */
    public void close() {
        // Does nothing when there is no GATT object, so calling it twice is fine.
        if (this.bluetoothGatt != null) {
            Log.w(TAG, "mBluetoothGatt closed");
            // Clearing the address makes the next connect open a new connection, not reuse the
            // closed one.
            this.bluetoothDeviceAddress = null;
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
            this.writeCharacteristic = null;
            this.notifyCharacteristic = null;
        }
    }

    /**
     * 获取supportedGattService的列表。
     */
    public void discoverCharacteristics() {
        // Without a connection, listeners are told the device has no UART support.
        if (this.bluetoothGatt == null) {
            logError("mBluetoothGatt null" + this.bluetoothGatt);
            broadcastAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
        } else {
            // Every characteristic of every service is checked, so if a UUID appears in more than
            // one service, the last match found is kept.
            storeGattServices(this.bluetoothGatt.getServices());
            for (int i = 0; i < this.gattServices.size(); i++) {
                List characteristics = (List) this.gattServices.get(i);
                for (int j = 0; j < characteristics.size(); j++) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristics
                            .get(j);
                    Log.i(TAG, "uid：" + characteristic.getUuid().toString());
                    // Compared in lowercase string form; a characteristic matching neither UUID is
                    // only logged.
                    if ((characteristic.getUuid().toString())
                            .equals("49535343-1e4d-4bd9-ba61-23c647249616"))
                        this.writeCharacteristic = characteristic;
                    else if ((characteristic.getUuid().toString())
                            .equals("49535343-6daa-4d02-abf6-19569aca69fe"))
                        this.notifyCharacteristic = characteristic;
                }
            }
        }

    }

    /**
     * 启用通知特性的通知。
     */
    public void enableNotification() {
        System.out.println("notification  is  open");
        // Needs discoverCharacteristics to have found the notify characteristic; otherwise
        // listeners get the not-supported broadcast.
        if (notifyCharacteristic == null) {
            broadcastAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
        } else {
            // 接收表示一个TXBLE characteristic changed的通知
            bluetoothGatt
                    .setCharacteristicNotification(notifyCharacteristic, true);
            // 描述，配置通知
            BluetoothGattDescriptor descriptor = notifyCharacteristic
                    .getDescriptor(clientConfigUuid);
            // The descriptor is looked up by clientConfigUuid and given the standard
            // enable-notification value, then written to the device.
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

}

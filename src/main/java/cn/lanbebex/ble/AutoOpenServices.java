/*
 * Scans in the background for Bluetooth LE devices that are already in the device store, and
 * starts one connection attempt when one of them is heard close by. onCreate loads the store,
 * binds UartService and registers the local receiver. onStartCommand then turns the adapter on if
 * needed and starts scanning on a worker thread. scanDevice, given a scanned device and its signal
 * strength, compares the device's MAC with the stored MACs. The first match stronger than -60 dBm
 * sets the shared BluetoothConfig.connecting flag, clears autoConn, stops the scan and hands the
 * device to a DeviceConnectThread. onDestroy unregisters the receiver, unbinds, stops UartService
 * and stops the scan.
 */
package cn.lanbebex.ble;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import cn.lanbebex.bluetoothsever.BluetoothConfig;
import cn.lanbebex.bluetoothsever.DeviceInfo;
import cn.lanbebex.bluetoothsever.DeviceStore;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;

import java.util.List;
import java.util.Timer;

public class AutoOpenServices extends Service {

    /**
     * Read only in onDestroy, which stops the service through it when UartService is listed as
     * running and then clears it.
     */
    UartService uartService = null;
    private BluetoothAdapter btAdapter = null;
    /**
     * Cleared when a connection attempt starts or the service is destroyed. After that, later scan
     * results in this instance start no further attempt.
     */
    boolean autoConn=true;
    /**
     * Copied from the matched DeviceInfo in scanDevice when a connection attempt starts.
     */
    String deviceCode = "";//对码码
    /**
     * Set together with deviceCode in scanDevice, from the same matched DeviceInfo.
     */
    String deviceId = "";//设备id
    private DeviceStore deviceStore = null;
    /**
     * Cancelled in onDestroy; the cancel is wrapped in a try so a failure cannot stop the rest of
     * the teardown.
     */
    Timer mTimer = new Timer();
    Handler handler = new AutoOpenHandler(this);

    /**
     * BIND_AUTO_CREATE creates UartService if it is not already running. The receiver is
     * registered with LocalBroadcastManager, so it hears only broadcasts sent through that manager
     * inside this process, such as those UartService sends.
     */
    private void registerServices() {
        Intent gattServiceIntent = new Intent(this, UartService.class);
        bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, makeGattUpdateIntentFilter());
    }

    private ServiceConnection serviceConnection = new AutoOpenServiceConnection(this);

    private final BroadcastReceiver receiver = new AutoOpenReceiver(this);

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new AutoOpenScanCallback(this);

    /**
     * Combines two system adapter actions with the app's own GATT actions, which match the strings
     * UartService passes to its local broadcasts.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("cn.lanbebex.ACTION_GATT_CONNECTED");
        intentFilter.addAction("cn.lanbebex.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("cn.lanbebex.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }


    //检查蓝牙设备是否在附近
    void scanDevice(BluetoothDevice device, int rssi) {
         //检查新设备存储中的设备
        for (int i = 0; i < deviceStore.getDevices().size(); i++) {

            // Stored MACs are compared with the colons removed and case ignored, so a scanned
            // AA:BB:CC:DD:EE:FF matches a stored aabbccddeeff.
            final DeviceInfo foundDevice = (DeviceInfo) deviceStore.getDevices().get(i);
            //判断是否符号自动连接的标准
            if (autoConn&&foundDevice.getMac().equalsIgnoreCase(
                    device.getAddress().replace(":", ""))) {
                // Only devices close by count: -59 dBm passes, while -60 dBm and anything weaker
                // is skipped and may match on a later scan result.
                if(rssi > -60){
                    // The lock makes the check and set of the static flag one step within this
                    // service, so two results arriving together start at most one attempt. The
                    // flag is shared with BLEActivity, which also sets and clears it.
                    synchronized (this){
                        if(!BluetoothConfig.connecting){
                            BluetoothConfig.connecting = true;
                            Logger.d("BLE  Service","机器名：" + foundDevice.getName()
                                    + "  信号强度："+ rssi + "   设备MAC："
                                    + device.getAddress());
                            autoConn =false;
                            // Stopping the scan goes through setScanning's adapter wait; with the
                            // adapter already on it returns at once.
                            setScanning(false);
                            deviceId= foundDevice.getDeviceId();
                            deviceCode = foundDevice.getDeviceCode();
                            // The stored entry keeps the colon form of the address for the connect
                            // step.
                            foundDevice.setAddress(device.getAddress());
                            new DeviceConnectThread(this, foundDevice).start();
                            handler.sendEmptyMessage(AutoOpenHandler.MSG_CONNECTING);
                        }
                    }
                }
            }
        }

    }

    // 启动或关闭搜索设备
    final void setScanning(boolean enabled) {
        // Polls up to 10 times, 500 ms apart (about 5 s), until the adapter is on. If it was off
        // at the first check and then comes on, the code waits a further 1 s; if it was on at the
        // first check, there is no delay. After 10 failed polls it carries on anyway.
        int i = 0;
        while (i < 10) {
            if (!btAdapter.isEnabled()) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (i != 0)
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            }
            i = i + 1;
        }

        if (enabled) {

            // Clearing the flag before scanning lets the next close match in scanDevice start an
            // attempt.
            BluetoothConfig.connecting = false;
            btAdapter.startLeScan(mLeScanCallback);
        } else {
            btAdapter.stopLeScan(mLeScanCallback);

        }
    }


    /**
     * Returns true if any of the first 40 running services reported by ActivityManager has exactly
     * this class name; with an empty list it returns false.
     */
    public boolean isServiceRunning(Context context,String className){
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(40);
        if(serviceList.size()>0){
            for(int i=0;i<serviceList.size();i++){
                if(serviceList.get(i).service.getClassName().toString().equals(className)){
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so this service is driven only through startService and
        // onStartCommand.
        return null;
    }
    @Override
    public void onCreate() {
        // The store is created only once per instance.
        if (deviceStore == null)
            deviceStore = new DeviceStore(this);

        // An empty store only shows a message; the service keeps running, but scanDevice then
        // finds nothing to match.
        if (deviceStore.getDevices().size() == 0) {
           ToastUtil.showMessage(getApplication(), getString(R.string.noBLEDeviceInf));
        }
        registerServices();
        // A null adapter makes onStartCommand return without scanning; onDestroy skips stopLeScan
        // in that case.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            Toast.makeText(getApplication(), "Bluetooth is not available",
                    Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BLE  Service", "onDestroy()");

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception ignore) {
            Log.e("BLE  Service", ignore.toString());
        }

        try {
            mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unbinding lets UartService run its onUnbind, which closes its GATT connection.
        unbindService(serviceConnection);
        // stopSelf is called only when the service shows up among the running services.
        if (isServiceRunning(getApplication(), "cn.lanbebex.ble.UartService")) {
            uartService.stopSelf();
        }

        uartService = null;
        // A scan that onStartCommand's thread starts after this is stopped by that thread.
        autoConn = false;
        if (btAdapter != null)
            btAdapter.stopLeScan(mLeScanCallback);

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Turns Bluetooth on if it is off and records that the app did so. The 1 s pause gives the
        // adapter time to start, and setScanning waits further. With no adapter there is nothing
        // to scan. The waits run on a thread of their own, so the main thread is not held.
        if (btAdapter == null)
            return START_NOT_STICKY;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!btAdapter.isEnabled()) {
                    btAdapter.enable();
                    AppSettings.getInstance().setBluetoothEnabledByApp(true);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is fetched again through BluetoothManager after it may have been
                // enabled, before the scan starts.
                BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                btAdapter = btManager.getAdapter();
                setScanning(true);
                // A service destroyed during the wait stops the scan it would leave running.
                if (!autoConn)
                    setScanning(false);
            }
        }).start();
        // START_NOT_STICKY means the system does not recreate this service after killing it until
        // it is started again.
        return START_NOT_STICKY;
    }



}

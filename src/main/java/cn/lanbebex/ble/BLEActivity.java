/*
 * Shows which stored Bluetooth LE devices a short scan finds, and runs a connection attempt with a
 * 6 s timeout. onCreate loads the device store (finishing if it is empty), binds UartService and
 * turns Bluetooth on if needed. It then builds the device list and starts setScanning on a worker
 * thread, which schedules a 4 s ScanStopTask on scanTimer. onDeviceFound adds each newly seen
 * stored device to the list and hands devices heard stronger than -60 dBm to DeviceFoundRunnable.
 * connectDevice stops the scan, arms ConnectTimeoutTask and starts DeviceConnectRunnable.
 * BluetoothConfig.connecting is set when the progress view is shown and cleared on scan start, on
 * timeout and on destroy. onDestroy unregisters the receiver, unbinds, closes and stops
 * UartService, and cancels both timers.
 */
package cn.lanbebex.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lanbebex.bluetoothsever.BluetoothConfig;
import cn.lanbebex.bluetoothsever.DeviceInfo;
import cn.lanbebex.bluetoothsever.DeviceStore;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;

import com.ant.liao.GifView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BLEActivity extends Activity {

    // 负责添加或连接蓝牙设备
    UartService uartService = null;
    // 蓝牙适配器
    private BluetoothAdapter btAdapter = null;
    /**
     * connectDevice stores the device code of the chosen DeviceInfo here.
     */
    String deviceAddressText = "";
    /**
     * connectDevice stores the device id of the chosen DeviceInfo here.
     */
    String deviceNameText = "";
    // 绑定Intent对象
    private ServiceConnection serviceConnection = new BLEServiceConnection(this);
    // 设备存储
    DeviceStore deviceStore = null;
    // 显示设备名称
    List deviceNames;
    List deviceList;
    // 扫描计时器
    Timer scanTimer = new Timer();
    // 连接计时器
    Timer connectTimer;
    // 是否正在搜索
    boolean scanning;
    // handler对象
    Handler handler = new BLEHandler(this);
    // 设备列表
    private DeviceListAdapter deviceAdapter;
    // 设备列表显示
    private ListView deviceListView;
    // 动画加载效果
    GifView loadingGif;
    // 动画加载效果外层
    LinearLayout gifLayout;
    // 设备列表外层
    LinearLayout listLayout;
    // 动画加载效果
    ProgressBar loadingBar;
    // 同步锁对象
    Object lock = new Object();

    // 返回BroadcastReceiver被通知时那些intent
    private final BroadcastReceiver receiver = new BLEReceiver(this);

    // 注册服务
    private void registerServices() {
        // BIND_AUTO_CREATE creates UartService if needed. The receiver hears only broadcasts sent
        // through LocalBroadcastManager in this process.
        Intent gattServiceIntent = new Intent(this, UartService.class);
        // 绑定uartservice的Connection
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        // 注册UartService广播
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, BLEActivity.createIntentFilter());
    }

    // 搜索到蓝牙设备后连接
    @SuppressWarnings("deprecation")
    void connectDevice(int rssi, DeviceInfo foundDevice) {
        // 开启动画
        showProgress();
        // Any earlier timeout is cancelled and a fresh Timer is made each time, because a
        // cancelled Timer cannot be reused. Without this, an old timeout could fire during a newer
        // attempt.
        try {
            try {
                if (connectTimer != null)
                    connectTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectTimer = new Timer();
            // 连接超时6秒
            connectTimer.schedule(new ConnectTimeoutTask(this), 6 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Logger.info("BLEActivity", "距离：" + rssi + "  蓝牙门：" + foundDevice.toString());
            // Records the chosen device's code and id for the connection step.
            deviceAddressText = foundDevice.getDeviceCode();
            deviceNameText = foundDevice.getDeviceId();
            // 关闭
            scanning = false;
            btAdapter.stopLeScan(mLeScanCallback);
            // 连接设备
            new Thread(new DeviceConnectRunnable(this, foundDevice)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BLEScanCallback(this);

    // 检查新设置存储中的设备
    void onDeviceFound(BluetoothDevice device, int rssi) {
        // Walks every stored device. For each one whose colon-stripped MAC matches, ignoring case,
        // it handles close range, and then the first sighting.
        for (int i = 0; i < deviceStore.getDevices().size(); i++) {
            final DeviceInfo foundDevice = (DeviceInfo) deviceStore.getDevices().get(i);
            if (foundDevice.getMac().equalsIgnoreCase(
                    device.getAddress().replace(":", ""))) {
                // The scanned colon form of the address is saved before DeviceFoundRunnable or the
                // found list see the entry.
                foundDevice.setAddress(device.getAddress());
                // A repeated result from the same device above -60 dBm posts DeviceFoundRunnable
                // again. For example, -55 posts it, while -60 or -72 only go on to the list step
                // below.
                if(rssi > -60) {
                        runOnUiThread(new DeviceFoundRunnable(this, rssi, foundDevice));

                }
                // The found list is checked by MAC, so each device appears in the list at most
                // once, however many scan results it sends.
                boolean contain = false;
                // 检查设备蓝牙mac存在否
                for (int cnt = 0; cnt < deviceStore.getFoundDevices().size(); cnt++) {
                    if (((DeviceInfo) deviceStore.getFoundDevices().get(cnt)).getMac().equalsIgnoreCase(foundDevice.getMac())) {
                        contain = true;
                        System.out.println("信号强度："+ rssi + "   设备MAC："
                                + device.getAddress());
                        break;
                    }
                }
                // On the first sighting, scanTimer is cancelled, so the 4 s ScanStopTask no longer
                // fires. The name is added, the entry is recorded, the loading bar is hidden and
                // the list refreshes. The method then returns, so one call adds at most one
                // device.
                if (!contain) {
                    try {
                        if(scanTimer!=null){
                            scanTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("信号强度："+ rssi + "   设备MAC："
                            + device.getAddress());
                    deviceNames.add(foundDevice.getName());
                    foundDevice.setAddress(device.getAddress());
                    deviceStore.getFoundDevices().add(foundDevice);

                    if (loadingBar.getVisibility() == View.VISIBLE) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    deviceAdapter.notifyDataSetChanged();

                    return;
                }
            }
        }
        // Reached when the result matched no stored device, or only devices already in the found
        // list.
        deviceAdapter.notifyDataSetChanged();
    }

    // 启动或关闭搜索设备
    private void setScanning(boolean enabled) {
        // Same wait as in AutoOpenServices: up to 10 polls of 500 ms for the adapter to be on,
        // plus 1 s if it came on during the polling.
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
            // Scheduled before the flags and the scan, so if scanTimer is already cancelled the
            // exception stops the method before the scan starts.
            scanTimer.schedule(new ScanStopTask(this), 4000);
            BluetoothConfig.connecting = false;
            scanning = true;
            btAdapter.startLeScan(mLeScanCallback);

            Logger.info("BLEActivity", "启动蓝牙搜索");

        } else {
            // Disabling here does not stop the LE scan itself; it clears the flag and closes the
            // screen, and onDestroy calls stopLeScan before calling this.
            scanning = false;
            finish();
        }
    }

    /**
     * 返回BroadcastReceiver被通知时那些intent
     */
    private static IntentFilter createIntentFilter() {
        // Static because it uses no instance state; the actions match those UartService
        // broadcasts, plus two system adapter actions.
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

    // 启动进度条
    private void showProgress() {
        // The shared flag is set on the calling thread at once; only the view change is posted to
        // the UI thread.
        BluetoothConfig.connecting = true;
        runOnUiThread(new ShowProgressRunnable(this));
    }

    /**
     * BLE打开超时
     */
    final void onOpenTimeout() {
        // Clears the shared flag so a later scan or the background service can try again, tells
        // the user, and closes the screen.
        BluetoothConfig.connecting = false;
        ToastUtil.showNotice(this,
                getString(R.string.bluetooth_open_timeout));
        finish();
    }

    /**
     * 程序入口函数
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        // With no adapter, only the layout and store are set up; nothing is bound and no scan
        // starts.
        super.onCreate(paramBundle);
        // 隐藏窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加布局在内容视图
        setContentView(R.layout.ble_main);
        // 获取布局的显示内容
        // 动画加载效果
        listLayout = (LinearLayout) findViewById(R.id.linearLayoutList);
        gifLayout = (LinearLayout) findViewById(R.id.linearLayoutGif);
        // 当没有获取到设备信息就关闭这个activicy,并提示显示没有获取到蓝牙信息
        deviceStore = new DeviceStore(this);
        // finish() does not stop onCreate. The code below still binds and scans, and onDestroy
        // undoes that later.
        if (deviceStore.getDevices().size() == 0) {
            ToastUtil.showMessage(this, getString(R.string.noBLEDeviceInf));
            finish();
        }
        //获取手机默认的蓝牙适配器,相当于获取手机的蓝牙功能
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == btAdapter) {
            Toast.makeText(this, "Bluetooth is not available",
                    Toast.LENGTH_LONG).show();
        } else {
            // 注册服务
            registerServices();
            // 手机蓝牙没开的情况下开启
            if (!btAdapter.isEnabled()) {
                // enable() returns before the adapter is fully on; the 1 s pause and setScanning's
                // own polling give it time.
                btAdapter.enable();
                AppSettings.getInstance().setBluetoothEnabledByApp(true);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 再次获取蓝牙服务
            BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // The adapter is fetched again through BluetoothManager after it may have been
            // enabled.
            btAdapter = btManager.getAdapter();
            // 获取布局的显示内容
            // 动画加载效果
            loadingBar = (ProgressBar) findViewById(R.id.ble_load_a);
            // 设备列表
            deviceListView = (ListView) findViewById(R.id.devicelist);
            // 设备名称
            deviceNames = new ArrayList();
            deviceList = new ArrayList();
            // 适配器对象
            deviceAdapter = new DeviceListAdapter(this, deviceNames);
            deviceListView.setAdapter(this.deviceAdapter);
            // 声明列表里面的监听
            deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
            // Scanning starts only once the list, adapter and loading bar exist, because scan
            // results write to them. setScanning's wait for the adapter runs on a thread of its
            // own, so the main thread is not held. A screen destroyed during the wait has
            // cancelled scanTimer, so no scan starts; one closed just as it started stops it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setScanning(true);
                        if (isFinishing())
                            btAdapter.stopLeScan(mLeScanCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 在这里面处理UartService实例的停止判断处理 后退按钮退出按钮判断处理
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Each release step is guarded separately, so one failure does not skip the later steps.
        super.onDestroy();
        Log.d("BLEActivity", "onDestroy()");
        // 注销广播
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception ignore) {
            Log.e("BLEActivity", ignore.toString());
        }

        // Without an adapter onCreate bound no service and no scan ran.
        if (btAdapter != null) {
            // Only bound when onCreate found an adapter, so unbinding without one would fail.
            unbindService(serviceConnection);
        }

        // 关闭蓝牙连接
        try {
            // uartService starts as null and may still be null here; the catch absorbs the
            // NullPointerException in that case.
            uartService.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uartService.stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uartService = null;
        // The scan is stopped before setScanning(false), which only clears the flag and calls
        // finish again.
        if (btAdapter != null) {
            btAdapter.stopLeScan(mLeScanCallback);
            Logger.info("BLEActivity", "关闭蓝牙搜索");
            BluetoothConfig.connecting = false;
            setScanning(false);
        }
        // Cancelling scanTimer also makes any setScanning(true) still waiting on the onCreate
        // thread throw before startLeScan.
        try {
            // 扫描计时器
            if (scanTimer != null) {
                scanTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 连接计时器
            if (connectTimer != null) {
                connectTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        Log.d("BLEActivity", "onPause");
        super.onPause();
    }

    /**
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("BLEActivity", "onRestart");
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("BLEActivity", "onResume");
        // Turns Bluetooth back on if it was switched off while the screen was away, and records
        // that the app did so.
        if (btAdapter != null && !btAdapter.isEnabled()) {
            btAdapter.enable();
            AppSettings.getInstance().setBluetoothEnabledByApp(true);
        }
    }

    /**
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        Log.d("BLEActivity", "onStop");
        super.onStop();
    }

}

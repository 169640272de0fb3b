package cn.lanbebex.ldentrancetalkback.act.chat;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseFragmentAct;
import cn.lanbebex.ldentrancetalkback.act.chat.dredp.ConfirmStatementFragment;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.LrSettingUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.DOpenUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.MyProgressDialog;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.bluetool.BTUtils;
import cn.lanbebex.ldentrancetalkback.bluetool.BluetoothUtils;
import cn.lanbebex.ldentrancetalkback.db.DoorDao;
import cn.lanbebex.ldentrancetalkback.db.GpDao;
import cn.lanbebex.ldentrancetalkback.db.LocationDataDao;
import cn.lanbebex.ldentrancetalkback.model.EntityData;
import cn.lanbebex.ldentrancetalkback.model.GpTopModel;
import cn.lanbebex.ldentrancetalkback.model.TwContentResp;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.location.LocationData;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.RecommentGrpService;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.SoftKeyboardUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.xutils.x;

/**
 * 聊天界面Activity.
 */
public class ChatAct extends BaseFragmentAct implements View.OnClickListener,
        SoftKeyboardUtil.OnSoftKeyboardChangeListener, AMapLocationListener, TextView.OnEditorActionListener {

    /**
     * Standard Bluetooth Client Characteristic Configuration Descriptor UUID, used to switch
     * notifications on for the read characteristic.
     */
    public static final UUID HEAD_ID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private View vPop;

    private boolean isPressRecorder = false;

    private String mID;
    private String mKey;

    public String gno;
    public SyLR gp;
    private String locationAct;

    CoordinateConverter converter;

    private BluetoothUtils mBluetoothUtils = null;

    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCallback bluetoothGattCallback;
    BluetoothGattCharacteristic writ;
    BluetoothGattCharacteristic read;
    private String macCodeSpp;
    private Handler mHandler;
    private ArrayList<BluetoothDevice> mBluelist;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
    private BlueToothPairtReceiver pairDeviceReceiver;


    // 定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Both cases are handed to lHandler: what 1 carries the location, and what -1 means no
            // location.
            lHandler.obtainMessage(1, amapLocation).sendToTarget();
        } else {
            lHandler.obtainMessage(-1, null).sendToTarget();
        }
    }

    /**
     * 存储位置信息到数据库
     *
     * @param location amapLocation
     */
    private void saveLocationInfo(AMapLocation location) {
        if (location != null) {
            LocationData locationData = new LocationData();
            locationData.setCty(location.getCountry());// 国家信息
            locationData.setCity(location.getCity());// 城市信息
            locationData.setProv(location.getProvince());// 省信息
            locationData.setLng(location.getLongitude());//经度
            locationData.setLat(location.getLatitude());//纬度
            locationData.setStreet(location.getStreet());// 街道信息
            locationData.setLts(DateUtil.getSysTimeSecond());
            locationData.setBeCn("N");//是否是中国坐标
            // BeCn becomes "Y" only when both coordinates are positive and
            // CoordinateConverter.isAMapDataAvailable accepts them. Zero or negative coordinates
            // always stay "N".
            if (locationData.getLat() > 0 && locationData.getLng() > 0) {
                if (CoordinateConverter.isAMapDataAvailable(locationData.getLat(), locationData.getLng())) {
                    locationData.setBeCn("Y");
                }
            }
            // The table holds only the latest location: old rows are deleted before the new one is
            // saved.
            LocationDataDao.delAllData(mApp.db);
            LocationDataDao.save(mApp.db, locationData);

            Intent uploadLocationIntention = new Intent(mContext, ClickActionTraceService.class);
            uploadLocationIntention.putExtra("act", locationAct);
            // gp must already be set; its group number is sent as the trace extra.
            uploadLocationIntention.putExtra("ext", gp.getGno());
            mContext.startService(uploadLocationIntention);
        }
    }

    protected void setStatusBarPaddingAndHeight(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view != null) {
                // 重新设置状态栏占位view的高度
                view.setPadding(view.getPaddingLeft(), 20,
                        view.getPaddingRight(), view.getPaddingBottom());
                float titleBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        45, getResources().getDisplayMetrics());// 默认高度(45dp)
                view.getLayoutParams().height = (int) titleBarHeight + 20;// 状态栏高度加高
            }
        }
    }

    public static void setTranslucentStatusBar(Window window) {
        if (window == null)
            return;
        // From 5.0 the status bar is recoloured transparent, on 4.4 the translucent flag is used,
        // and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            setTranslucentStatusBarLollipop(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            setTranslucentStatusBarKiKat(window);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTranslucentStatusBarLollipop(Window window) {
        window.setStatusBarColor(window.getContext().getResources().getColor(R.color.transparent));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatusBarKiKat(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void getBlueTool() {
        mBluetoothUtils = new BluetoothUtils();
    }

    private void openBlueTool(DoorModel door) {
        doorModel = door;
        mKey = doorModel.getBtPwd();
        mID = doorModel.getMacCode();
        macCodeSpp = doorModel.getMacCodeSpp();
        // Clears the shared opening flag before a new attempt at this door.
        DOpenUtils.openingDoor = false;

        // When no devices have been scanned, the open-door tip is hidden at once.
        if (mBluelist != null && mBluelist.size() > 0) {
            for (BluetoothDevice tempDevice : mBluelist) {
                if (tempDevice == null) {
                    continue;
                }
                // Stored MAC codes have no colons, so the scanned address is stripped before the
                // case-insensitive compare. For example, "AA:BB:CC:DD:EE:FF" becomes
                // "AABBCCDDEEFF". Only the first matching device is connected.
                if (macCodeSpp != null && macCodeSpp.equalsIgnoreCase(tempDevice.getAddress().replace(":", ""))) {
                    connectBlueToothDevice(tempDevice);
                    break;
                }
            }
        } else {
            hideOpenDoorProgress();
        }
    }

    private void hideOpenDoorProgress() {
        Intent hideMessageViewIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.CANCEL_OPEN_DOOR_TIPS");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(hideMessageViewIntent);
    }

    private void initBlueTooth() {
        // 检查当前手机是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            hideOpenDoorProgress();
            finish();
            return;
        }
        // 打开蓝牙设备
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
        } else {
            mBluetoothAdapter.enable();
        }
        startDiscovery();
    }

    /**
     * 开启扫描
     */
    private void startDiscovery() {
        // 判断是否在搜索,如果在搜索，就取消搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // Devices from an earlier scan are dropped. LE results reach the list only through
        // mLeScanCallback.
        mBluelist.clear();
        mBluetoothAdapter.startLeScan(mLeScanCallback);

        IntentFilter pairing = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // The same receiver instance is registered for both pairing requests and bond state
        // changes. This happens on every call to startDiscovery.
        registerReceiver(pairDeviceReceiver, pairing);  //要动态注册才能Receiver才有效
        IntentFilter pairingDown = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(pairDeviceReceiver, pairingDown);  //要动态注册才能Receiver才有效
    }

    public void connectBlueToothDevice(BluetoothDevice device) {
        if (device == null) {
            Log.e("connectBlueToothDevice", "bond device null");
            return;
        }
        // Discovery is cancelled before connecting, because an active scan slows down connection
        // setup.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        startConnection(device);
    }

    private void startConnection(BluetoothDevice device) {
        Log.e("startConnection", "开始连接");
        // With autoConnect false, Android makes a direct connection attempt. The returned gatt is
        // kept so it can be closed later and used for service lookup.
        bluetoothGatt = device.connectGatt(this, false, bluetoothGattCallback);
    }

    private void cancelBluetoothGatt() {
        if (bluetoothGatt != null) {
            // disconnect alone keeps the client registered, so close is needed to release it.
            // Setting the field to null makes later calls skip this block.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private void cancelDiscover() {
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }


    /**
     * Order matters: characteristics are looked up first, then notifications are enabled on the
     * read characteristic, then the command is written. Android's GATT client runs one operation
     * at a time, so the 200 ms sleeps give the descriptor write time to finish before the
     * characteristic write. Otherwise the second call can be rejected. The sleeps block the
     * calling thread for about 400 ms in total.
     */
    private void myWriteData() {
        try {

            setRedWritUUID();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                hideOpenDoorProgress();
                e.printStackTrace();
            }
            enableNotification();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                hideOpenDoorProgress();
                e.printStackTrace();
            }
            // Fixed 8-byte command frame sent to the write characteristic. The device's reply
            // comes back as a notification on the read characteristic and is handled in
            // updateHaracteristic.
            writeData(new byte[]{0x1d, 0x1c, 0x06, 0x01, 0, 0, (byte) 0xcb, 0x1f});


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ChatAct", "连接门禁出错");
            hideOpenDoorProgress();
        }
    }

    /**
     * Every characteristic of every service is checked, and the last match for each UUID wins. If
     * nothing matches, writ and read keep the values they already had.
     */
    public void setRedWritUUID() {
        if (bluetoothGatt == null) {
            return;
        }
        List<BluetoothGattService> gattServices = bluetoothGatt
                .getServices();
        resGattServices(gattServices);// 解析服务
        for (int i = 0; i < mGattCharacteristics.size(); i++) {
            List<BluetoothGattCharacteristic> gattCharacteristics = mGattCharacteristics
                    .get(i);
            for (int i2 = 0; i2 < gattCharacteristics.size(); i2++) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = gattCharacteristics
                        .get(i2);
                Log.i("ChatAct", "uid：" + bluetoothGattCharacteristic.getUuid().toString());
                // 写特征用来发送数据，读特征用来接收返回值
                if (bluetoothGattCharacteristic.getUuid().toString()
                        .equals("49535343-1e4d-4bd9-ba61-23c647249616")) {
                    writ = bluetoothGattCharacteristic;
                } else if (bluetoothGattCharacteristic.getUuid().toString()
                        .equals("49535343-6daa-4d02-abf6-19569aca69fe")) {
                    read = bluetoothGattCharacteristic;
                }
            }
        }

    }

    /**
     * 激活通知
     */
    public void enableNotification() throws Exception {

        System.out.println("notification  is  open");
        if (read == null) {
            hideOpenDoorProgress();
            return;
        }

        // This only enables notifications on the phone's side. The device starts sending them only
        // after the Client Characteristic Configuration descriptor below is written with
        // ENABLE_NOTIFICATION_VALUE.
        bluetoothGatt.setCharacteristicNotification(read, true);
        BluetoothGattDescriptor descriptor = read
                .getDescriptor(HEAD_ID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);

    }

    /**
     * 写数据
     */
    public void writeData(byte[] value) {
        if (writ == null) {
            hideOpenDoorProgress();
            return;
        }
        writ.setValue(value);
        bluetoothGatt.writeCharacteristic(writ);
    }

    /**
     * 处理蓝牙返回的数据
     *
     * @param characteristic
     */
    private void updateHaracteristic(BluetoothGattCharacteristic characteristic) {

        // Only replies on the read characteristic are passed to mHandler. A notification from any
        // other UUID hides the open-door tip.
        if ("49535343-6daa-4d02-abf6-19569aca69fe".equals(characteristic
                .getUuid().toString())) {

            byte[] msg = characteristic.getValue();
            Log.i("ChatAct", "接收到蓝牙返回数据：" + BTUtils.bytesToHexString(msg));
            String receive = BTUtils.bytesToHexString(msg);
            Bundle b = new Bundle();

            b.putByteArray("msg", msg);
            Message mm = new Message();
            if (receive != null) {
                // The hex string has two characters per byte, so 28 means a 14-byte reply (what
                // 0xf1) and 16 means an 8-byte reply (what 0xf2). Any other length is still sent,
                // with what left at 0.
                if (receive.length() == 28) {
                    mm.what = 0xf1;
                }
                if (receive.length() == 16) {
                    mm.what = 0xf2;
                }

                mm.setData(b);
                mHandler.sendMessage(mm);
            } else {
                hideOpenDoorProgress();
            }
        } else {
            Log.e("ChatAct", "读取广播的uuid有误" + characteristic.getUuid());
            hideOpenDoorProgress();
        }


    }

    private void showMessage(String value) {
        Log.e("ChatAct", value);
    }

    /**
     * 解析服务列表，获取服务对象，中的特征对象集合
     */
    private void resGattServices(List<BluetoothGattService> gattServices) {

        if (gattServices == null) {
            Log.e("BT", "未获取到GATT服务");
            hideOpenDoorProgress();
        }

        // Rebuilt on every call: one inner list per service, in the order getServices returned
        // them.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // Loops through available GATT Services.遍历可用的GATT服务
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
            // 循环可用特征
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
            }
            mGattCharacteristics.add(charas);
        }
    }


    public void showStatementView() {
        if (isFinishing()) {
            return;
        }
        ConfirmStatementFragment fragment = new ConfirmStatementFragment(gp.getGno(), new StatementFragmentActionListener());
        fragment.show(getSupportFragmentManager(), "confirmStatementFragment");
    }

    /**
     * 弹框监听器
     */
    private class StatementFragmentActionListener implements ConfirmStatementFragment.IOnClickActionListener {

        @Override
        public void onClick(String action, String tag) {
            // On cancel, a non-admin member leaves the group on the server, while an admin only
            // closes the screen.
            if ("CANCEL".equals(action)) {
                if (!isGpAdmin()) {
                    exitGp(true);
                } else {
                    finish();
                }
            }
        }
    }

    private void exitGp(boolean isServer) {
        // On failure nothing happens, and the screen stays open.
        LrSettingUtils.exitGp(mContext, gp.getGno(), isServer, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                delGpFromDb();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    private void delGpFromDb() {
        // The local group row is deleted before the update broadcast. The screen closes only after
        // recommended groups are requested.
        GpDao.deleteGpWithGpType(mApp.db, gp.getGno(), gp.getGpTp());
        Intent exitGp = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_UPDATE_FINISH");
        exitGp.putExtra("gno", gp.getGno());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(exitGp);
        // 启动服务获取推荐群组信息
        Intent intent = new Intent(mContext, RecommentGrpService.class);
        mContext.startService(intent);
        finish();
    }

    private void getTopUrl() {
        LoadChatDataUtils.getGpAdData(mContext, gp.getGno(), new ActionCallbackListener<GpTopModel>() {
            @Override
            public void onSuccess(GpTopModel gpTopModel) {
                ChatAct.this.gpTopModel = gpTopModel;
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    private GpTopModel gpTopModel;

    private void getOpenDoorAdData(String gnoMacCode) {
        DOpenUtils.getTwContent(mContext, gnoMacCode, new ActionCallbackListener<TwContentResp>() {
            @Override
            public void onSuccess(TwContentResp resp) {
                twContentResp = resp;
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    private MyProgressDialog myProgressDialog;
    public TwContentResp twContentResp;
    private DoorModel doorModel;

    public void showMyProgressWithContent(String waitTip, Context context, String content, boolean outsideOff) {
        // The dialog is created once with the first content passed in. Later calls reuse it and
        // ignore the new content.
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(context, content, true);
        }
        myProgressDialog.setCanceledOnTouchOutside(outsideOff);
        myProgressDialog.setCancelable(false);
        // With setCancelable(false), this also swallows the back key while the dialog is shown.
        myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is visible.
        myProgressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(0));
        if (!myProgressDialog.isShowing()) {
            myProgressDialog.show();
        }
    }

    public void disMyProgress(String waitTip) {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always handled by backAction and never reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class BluetoothScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The door list is read from the database for every found device. A device is
                    // added once for each door whose SPP code matches, so it can be added more
                    // than once.
                    List<DoorModel> doorList = DoorDao.findDoorListWithGno(x.getDb(MyApp.daoConfig), gno);
                    if (doorList != null && doorList.size() > 0) {
                        for (DoorModel tempModel : doorList) {
                            if (device != null &&
                                    tempModel.getMacCodeSpp() != null &&
                                    tempModel.getMacCodeSpp().equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                                mBluelist.add(device);
                            }
                        }
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.e("BluetoothScanReceiver", "开始扫描");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.e("BluetoothScanReceiver", "结束扫描");
                    break;
            }
        }
    }

    /**
     * 配对广播接收器，收到配对请求时自动确认配对
     */
    public class BlueToothPairtReceiver extends BroadcastReceiver {
        private String pin = "0000";

        public BlueToothPairtReceiver() {
            super();
        }

        public BlueToothPairtReceiver(String strPsw) {
            pin = strPsw;
        }


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d("onReceive", "action:" + action);

            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    // Pairing is confirmed only for the current door's SPP address. Requests from
                    // any other device are left to the system.
                    if (device == null || macCodeSpp == null
                            || !macCodeSpp.equalsIgnoreCase(device.getAddress().replace(":", ""))) {
                        break;
                    }
                    try {
                        // 确认配对
                        Method setPairingConfirmation = device.getClass().getDeclaredMethod("setPairingConfirmation", boolean.class);
                        setPairingConfirmation.invoke(device, true);
                        Log.d("order...", "isOrderedBroadcast:" + "," +
                                "isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        // Stops receivers of lower priority from getting this pairing request once
                        // it has been confirmed here.
                        abortBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideOpenDoorProgress();
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    // 状态改变的广播
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.d("getBondState", "取消配对");
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            Log.d("getBondState", "配对中");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.d("getBondState", "配对成功");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 音频录制倒计时处理
     */
    private class AudioCountDown extends CountDownTimer {
        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isPressRecorder) {
                String timeStr;
                // Elapsed seconds of a 60-second recording. For example, 47500 ms left gives 47 s,
                // so the display reads "00:13"; 55200 ms left gives "00:05".
                long time = 60 - (millisUntilFinished / 1000);
                if (time < 10) {
                    timeStr = "00:0" + String.valueOf(time);
                } else {
                    timeStr = "00:" + String.valueOf(time);
                }
                ((TextView) vPop.findViewById(R.id.tv_recording_count_down)).setText(timeStr);
            }
        }

        @Override
        public void onFinish() {

        }
    }
}

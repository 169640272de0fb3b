/*
 * Lists Bluetooth doors, lets the user pick one and starts a connection to it. onCreate loads
 * stored devices, switches the adapter on if needed, waits for it to be enabled and starts
 * discovery, while onStart registers FoundReceiver for the found and discovery-finished
 * broadcasts. A list click finds the DeviceInfo at the same position, stores its remote address in
 * BluetoothConfig and starts a ClientThread, guarded by the shared BluetoothConfig.busy flag. The
 * static helpers hex-format, checksum, join and scramble byte values held in int arrays, and
 * sendBytes writes to the socket field once it has been set.
 */
package cn.lanbebex.bluetoothsever;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lanbebex.util.Logger;
import cn.lanbebex.util.ToastUtil;
import cn.lanbebex.settings.AppSettings;
import cn.lanbebex.ldentrancetalkback.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class SearchDeviceActivity extends Activity implements AdapterView.OnItemClickListener {

    BluetoothAdapter clientAdapter;

	BluetoothAdapter bluetoothAdapter = null; // 蓝牙适配器
	private LayoutInflater inflater;
	/**
	 * One receiver instance serves both registered actions, so a single unregisterReceiver call in
	 * onDestroy removes both.
	 */
	private FoundReceiver foundReceiver = new FoundReceiver(this);

	ListView deviceList; // 设备列表
	ProgressBar progressBar; // 搜索进度
    ArrayAdapter deviceAdapter; // 设备列表Adapter
    /**
     * Entries shown in the list; onItemClick reads the DeviceInfo at the same index in
     * deviceStore, so the two lists must stay in the same order.
     */
    List deviceNames = new ArrayList(); // 设备列表
	/**
	 * Keeps onStart from registering the receiver twice and onDestroy from unregistering a
	 * receiver that was never registered.
	 */
	private boolean receiverRegistered = false; // 记录是否绑定了接收监听器
	String selectedDeviceName = ""; // 选中的设备名
	String selectedDeviceAddress = ""; // 选中的设备地址

    DeviceStore deviceStore = null;

    Handler handler = new MessageHandler(this);

	BluetoothServerSocket serverSocket = null; // 服务器Socket
	private ServiceThread serviceThread = null; // 服务线程
    ClientThread clientThread = null; // 客户端线程

	BluetoothSocket socket = null;

	BluetoothDevice remoteDevice = null; // 远程设备

	ConnectTask spareTask = null;
    Timer discoveryTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_btsearch);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // 设置设备选择界面
        deviceStore = new DeviceStore(this);
        // With no stored devices the activity is finished, but finish() does not return, so the
        // setup below still runs once.
        if (deviceStore.loadDevices().size() == 0) {
            ToastUtil.show(this, getString(R.string.noBLEDeviceInf));
            finish();
        }

        setupViews();

        initializeBluetooth();

        if (bluetoothAdapter != null) {
            startDiscovering();
        }

        discoveryTimer = new Timer();
        // DiscoveryTimerTask fires once, 10000 ms after creation; onDestroy cancels the timer so
        // it cannot fire after the activity is gone.
        discoveryTimer.schedule(new DiscoveryTimerTask(this), 10000);
    }

    @Override
    protected void onStart() {

        // The flag is set before registering, so a later onStart after onStop does not add a
        // second registration.
        if (!receiverRegistered) {
            receiverRegistered = true;

            // 注册蓝牙广播接收器
            IntentFilter filterFind = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            IntentFilter filterDiscoveryFinished = new IntentFilter( BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            registerReceiver(foundReceiver, filterFind);
            registerReceiver(foundReceiver, filterDiscoveryFinished);
        }

        super.onStart();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined; any request that comes back with RESULT_OK reloads the
		// bonded devices.
		switch (resultCode) {
		// 开启成功
		case RESULT_OK:

			loadBondedDevices();

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// 停止蓝牙搜索
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}

		// 注销蓝牙接收器
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(foundReceiver);
        }

		startAcceptThread();

		try {
            if (discoveryTimer != null) {
                discoveryTimer.cancel();
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

    private void setupViews() {
        deviceList = (ListView) findViewById(R.id.devicelist);
        deviceList.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.bt_load_a);

        deviceAdapter = new ArrayAdapter(this, R.layout.simple_item, deviceNames);
        deviceList.setAdapter(deviceAdapter);
    }

    // 蓝牙初始化
    private void initializeBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // 取得蓝牙适配器对象
        // 蓝牙检测
        if (bluetoothAdapter != null) {
            // enable() returns before the adapter is actually on, which is why startDiscovering
            // polls isEnabled; the AppSettings flag records that this app switched Bluetooth on.
            if (!bluetoothAdapter.isEnabled()) {
                // Try to enable bluetooth.
                bluetoothAdapter.enable();
                AppSettings.getInstance().setBluetoothEnabledByApp(true);
            }

        } else { // 本地蓝牙设备不可用
            // 弹出对话框告知未找到有效的蓝牙设备
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.noBLEApply);
            builder.setMessage(R.string.noBLEApply_msg);
            builder.setNegativeButton("cancel", new CancelListener(this));
            builder.show();
        }
    }

    // 发送请求
    final void sendBytes(byte[] bytes) {
        // Without a socket the bytes are dropped and a toast and an error log are shown; write
        // failures are only printed.
        if (this.socket == null) {
            Toast.makeText(this, R.string.noConnect, Toast.LENGTH_SHORT).show();
            Logger.error("SearchDeviceActivity", getString(R.string.noConnect));
        } else {
            try {
                Logger.debug("SearchDeviceActivity", "发送请求头" + bytesToHex(bytes));
                this.socket.getOutputStream().write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 加载已配对的设备
    private void loadBondedDevices() {
        // Bonded devices are appended to deviceNames; the existing list is cleared first only
        // while discovery is running.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            deviceNames.clear();
            // 通知数据集改变
            deviceAdapter.notifyDataSetChanged();
            deviceStore.getDevices().clear();
        }
        // 绑定的有蓝牙设备
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                deviceNames.add(device.getName() + '\n' + device.getAddress());
                // 通知数据集改变
                deviceAdapter.notifyDataSetChanged();
            }
        } else {
            // With no bonded devices a placeholder line is added to the list and MSG_NO_DEVICE is
            // sent to the handler.
            deviceNames.add(getString(R.string.noSearchDevices));
            handler.sendEmptyMessage(MessageHandler.MSG_NO_DEVICE);
        }
    }

    private void startDiscovering() {
        int countT = 0;
        // 等待蓝牙开启，最多尝试10次
        while (countT < 10) {
            if (bluetoothAdapter.isEnabled()) {
                if (countT != 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            } else {

                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countT++;
            }
        }

        // Still off after the polling, so the activity shows a message and finishes.
        if (!bluetoothAdapter.isEnabled()) {
            ToastUtil.show(SearchDeviceActivity.this, getString(R.string.deviceOpening));
            finish();
        }
        // 重新开始扫描前，停止现在的扫描
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        } else { // 重新开始扫描
            try {
                // 清空已扫描到的蓝牙设备列表
                deviceNames.clear();

                // 通知数据集改变
                deviceAdapter.notifyDataSetChanged();

                // 扫描蓝牙设备
                bluetoothAdapter.startDiscovery();

                // 清空已有设备列表缓存
                deviceStore.getDevices().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 连接设备
    private void connectDevice() {
        String remoteAddress;
        // 如果当前正在进行通讯，则Toast提示等待，并返回
        if (BluetoothConfig.busy) {
            Toast.makeText(this, getString(R.string.openDoorWait), Toast.LENGTH_SHORT).show();
            return; // 中止
        } else { // 更改为忙
            BluetoothConfig.busy = true;
        }

        clientAdapter = BluetoothAdapter.getDefaultAdapter();
        // connectMode is set to CILENT just before it is tested, so this method always takes the
        // client branch.
        BluetoothConfig.connectMode = ConnectMode.CILENT;
        if (BluetoothConfig.connectMode == ConnectMode.CILENT) {
            remoteAddress = BluetoothConfig.remoteAddress;
            // The address is compared with the literal text "null"; in that case no client thread
            // starts and an accept thread is started instead.
            if (!remoteAddress.equals("null")) {
                remoteDevice = clientAdapter.getRemoteDevice(remoteAddress);
                clientThread = new ClientThread(this);
                clientThread.start();
            } else {
                Toast.makeText(this, "address is null !", Toast.LENGTH_SHORT).show();
                startAcceptThread();
            }

        } else if (BluetoothConfig.connectMode == ConnectMode.SERVICE) {
            serviceThread = new ServiceThread(this);
            serviceThread.start();
        }
    }

    // 开启accept线程
    final void startAcceptThread() {
        // Each call creates and starts a new AcceptThread given this activity.
        AcceptThread at = new AcceptThread(this);
        at.start();
    }

    // 16位CRC表
    static int[] crcTable = {0x0000, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7,
            0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef, 0x1231, 0x0210,
            0x3273, 0x2252, 0x52b5, 0x4294, 0x72f7, 0x62d6, 0x9339, 0x8318, 0xb37b, 0xa35a,
            0xd3bd, 0xc39c, 0xf3ff, 0xe3de, 0x2462, 0x3443, 0x0420, 0x1401, 0x64e6, 0x74c7,
            0x44a4, 0x5485, 0xa56a, 0xb54b, 0x8528, 0x9509, 0xe5ee, 0xf5cf, 0xc5ac, 0xd58d,
            0x3653, 0x2672, 0x1611, 0x0630, 0x76d7, 0x66f6, 0x5695, 0x46b4, 0xb75b, 0xa77a,
            0x9719, 0x8738, 0xf7df, 0xe7fe, 0xd79d, 0xc7bc, 0x48c4, 0x58e5, 0x6886, 0x78a7,
            0x0840, 0x1861, 0x2802, 0x3823, 0xc9cc, 0xd9ed, 0xe98e, 0xf9af, 0x8948, 0x9969,
            0xa90a, 0xb92b, 0x5af5, 0x4ad4, 0x7ab7, 0x6a96, 0x1a71, 0x0a50, 0x3a33, 0x2a12,
            0xdbfd, 0xcbdc, 0xfbbf, 0xeb9e, 0x9b79, 0x8b58, 0xbb3b, 0xab1a, 0x6ca6, 0x7c87,
            0x4ce4, 0x5cc5, 0x2c22, 0x3c03, 0x0c60, 0x1c41, 0xedae, 0xfd8f, 0xcdec, 0xddcd,
            0xad2a, 0xbd0b, 0x8d68, 0x9d49, 0x7e97, 0x6eb6, 0x5ed5, 0x4ef4, 0x3e13, 0x2e32,
            0x1e51, 0x0e70, 0xff9f, 0xefbe, 0xdfdd, 0xcffc, 0xbf1b, 0xaf3a, 0x9f59, 0x8f78,
            0x9188, 0x81a9, 0xb1ca, 0xa1eb, 0xd10c, 0xc12d, 0xf14e, 0xe16f, 0x1080, 0x00a1,
            0x30c2, 0x20e3, 0x5004, 0x4025, 0x7046, 0x6067, 0x83b9, 0x9398, 0xa3fb, 0xb3da,
            0xc33d, 0xd31c, 0xe37f, 0xf35e, 0x02b1, 0x1290, 0x22f3, 0x32d2, 0x4235, 0x5214,
            0x6277, 0x7256, 0xb5ea, 0xa5cb, 0x95a8, 0x8589, 0xf56e, 0xe54f, 0xd52c, 0xc50d,
            0x34e2, 0x24c3, 0x14a0, 0x0481, 0x7466, 0x6447, 0x5424, 0x4405, 0xa7db, 0xb7fa,
            0x8799, 0x97b8, 0xe75f, 0xf77e, 0xc71d, 0xd73c, 0x26d3, 0x36f2, 0x0691, 0x16b0,
            0x6657, 0x7676, 0x4615, 0x5634, 0xd94c, 0xc96d, 0xf90e, 0xe92f, 0x99c8, 0x89e9,
            0xb98a, 0xa9ab, 0x5844, 0x4865, 0x7806, 0x6827, 0x18c0, 0x08e1, 0x3882, 0x28a3,
            0xcb7d, 0xdb5c, 0xeb3f, 0xfb1e, 0x8bf9, 0x9bd8, 0xabbb, 0xbb9a, 0x4a75, 0x5a54,
            0x6a37, 0x7a16, 0x0af1, 0x1ad0, 0x2ab3, 0x3a92, 0xfd2e, 0xed0f, 0xdd6c, 0xcd4d,
            0xbdaa, 0xad8b, 0x9de8, 0x8dc9, 0x7c26, 0x6c07, 0x5c64, 0x4c45, 0x3ca2, 0x2c83,
            0x1ce0, 0x0cc1, 0xef1f, 0xff3e, 0xcf5d, 0xdf7c, 0xaf9b, 0xbfba, 0x8fd9, 0x9ff8,
            0x6e17, 0x7e36, 0x4e55, 0x5e74, 0x2e93, 0x3eb2, 0x0ed1, 0x1ef0};
    /**
     * 扰码盒规则1
     */
    static int[] substitutionTable = {184, 119, 224, 195, 242, 18, 95, 50, 64, 91, 176, 3, 171,
            20, 225, 166, 135, 128, 130, 180, 172, 121, 0, 229, 132, 120, 82, 101, 252, 151, 51,
            187, 2, 189, 72, 74, 1, 232, 42, 239, 89, 110, 186, 179, 150, 73, 164, 140, 54, 44, 127,
            92, 237, 246, 68, 25, 208, 76, 88, 222, 35, 93, 148, 204, 137, 118, 38, 216, 196, 188,
            27, 87, 10, 155, 185, 202, 114, 70, 250, 158, 109, 212, 235, 15, 86, 181, 247, 177, 191,
            75, 245, 48, 218, 236, 14, 211, 36, 65, 34, 57, 209, 78, 221, 102, 133, 240, 71, 214,
            105, 81, 49, 203, 169, 123, 98, 228, 161, 254, 5, 230, 170, 165, 139, 12, 249, 217, 220,
            9, 223, 7, 30, 52, 13, 251, 63, 126, 115, 154, 136, 106, 227, 175, 205, 46, 147, 108,
            194, 207, 197, 182, 192, 142, 17, 62, 83, 145, 116, 94, 206, 122, 56, 111, 33, 11, 199,
            104, 215, 47, 4, 60, 79, 40, 69, 100, 153, 124, 131, 107, 178, 198, 129, 157, 31, 146,
            67, 53, 244, 138, 61, 8, 96, 117, 22, 231, 39, 160, 112, 90, 19, 59, 156, 41, 234, 45,
            168, 103, 16, 213, 201, 21, 233, 190, 238, 134, 26, 6, 66, 55, 226, 77, 28, 241, 29, 58,
            248, 23, 152, 80, 163, 143, 125, 159, 253, 85, 43, 149, 32, 162, 210, 167, 219, 193,
            255, 144, 37, 200, 113, 141, 24, 84, 183, 173, 99, 97, 243, 174};

    // 字节数组转十六进制字符串
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Returns null rather than an empty string for null or empty input.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: (byte)0xFF is -1, which would print as
            // ffffffff; a single hex digit is padded with 0, so {0x0A, (byte)0xFF} gives "0aff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    // crc 算法
    public static int crc16(int[] bs, int len) {
        // Table-driven 16-bit checksum that starts at 0 and reads only the first len entries of
        // bs. Each entry must be 0 to 255, and crc stays within 16 bits, so the index crc >> 8 ^
        // bs[i] stays within 0 to 255. With crc 0 and first value b, the first step gives
        // crcTable[b].
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc = crcTable[(crc >> 8 ^ (bs[i]))] ^ ((crc << 8) & 0xFFFF);
        }
        return crc;
    }

    // 合并数组
    public static int[] concatArrays(int[] A, int[] B) {
        // Copies A and then B into a new array, e.g. {1, 2} and {3} give {1, 2, 3}; neither input
        // is changed.
        int[] C = new int[A.length + B.length];
        for (int i = 0; i < C.length; i++) {
            if (i < A.length) {
                C[i] = A[i];
            } else {
                C[i] = B[i - A.length];
            }
        }
        return C;
    }

    // 乱码算法
    public static void scrambleBlock(int seed, int[] input, int[] output, int blockSizeBytes) {
        // Each output byte joins the low nibble of the previous input byte, moved into the high
        // nibble, with the high nibble of the current input byte. It is then XORed with a
        // substitutionTable entry chosen from seed, so every byte shifts right by four bits across
        // the whole block.
        int previousByte = (input[0] << 4) & 255;
        int kbase;
        int inChar;

        int charPos = 1;
        // Covers positions 1 to blockSizeBytes-2; odd positions use seed % 256 and even positions
        // use seed / 256 as the table index, so seed must stay within 0 to 65535 for the index to
        // fit below 256.
        for (; charPos < blockSizeBytes - 1; ++charPos) {
            inChar = input[charPos];
            kbase = (charPos % 2 == 1) ? seed % 256 : seed / 256;
            output[charPos] = substitutionTable[kbase] ^ (previousByte | ((inChar >> 4) & 0x0f));
            previousByte = (inChar << 4) & 255;
        }

        // Division and remainder bind tighter than ^, so this is (seed / 256) XOR (seed % 256);
        // for seed 0x1234 that gives 0x12 ^ 0x34 = 0x26.
        int kFinal = seed / 256 ^ seed % 256;
        inChar = input[charPos];
        // The last position always uses kFinal whatever its parity; blockSizeBytes must be at
        // least 2 for input[charPos] to exist.
        output[charPos] = substitutionTable[kFinal] ^ (previousByte | ((inChar >> 4) & 0x0f));

        // The & binds before |, so the high nibble of input[0] fills the low nibble here and wraps
        // the shift around the block. Example with blockSizeBytes 3 and input {0xAB, 0xCD, 0xEF}:
        // position 1 gets 0xBC, position 2 gets 0xDE, and this value becomes 0xFA, each then XORed
        // with its table entry.
        previousByte = (inChar << 4) | (input[0] >> 4) & 0x0f;

        // The & binds before ^, so previousByte is cut to 8 bits before the XOR; output[0] is
        // written last because input[0] has to be read first, and it also uses kFinal.
        output[0] = substitutionTable[kFinal] ^ previousByte & 255;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes both deviceNames and deviceStore.getDevices(); a mismatch, such as a
        // placeholder line with no DeviceInfo, raises an exception that the catch below only
        // prints.
        String selectedDeviceNameAndAddress = (String) deviceNames.get(pos);

        // Discovery is stopped before a connection is started.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            // 停止搜索
            bluetoothAdapter.cancelDiscovery();
        }
        try {
            Logger.debug("SearchDeviceActivity", "点击蓝牙门：" + ((DeviceInfo) this.deviceStore.getDevices().get(pos)).toString());
            // The chosen device's remote address goes into the shared BluetoothConfig, where
            // connectDevice reads it; the name and address fields are kept on this activity.
            BluetoothConfig.remoteAddress = ((DeviceInfo) this.deviceStore.getDevices().get(pos)).getRemoteAddress();
            selectedDeviceName = ((DeviceInfo) this.deviceStore.getDevices().get(pos)).getName();
            selectedDeviceAddress = ((DeviceInfo) this.deviceStore.getDevices().get(pos)).getAddress();

            // 连接设备
            connectDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

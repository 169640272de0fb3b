/*
 * Runs a background service that scans for Bluetooth LE door controllers and, depending on the
 * UseType extra, either reports the devices it finds or connects to one and runs a two-step open
 * exchange. onStartCommand reads the key, door ID, MAC and timeouts from the Intent, then either
 * scans through scanLeDevice or connects directly. Scan results pass through addDevice to
 * connectDevice, which hands the MAC to the bound UartService. After service discovery,
 * BLEStatusChangeReceiver writes the first request, and replies are routed by length to mHandler,
 * which builds the second packet and then reads the result. Two Timers limit the scan and the open
 * attempt, and outcomes go out through sendBroadcastReceiverToOut.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoOpenServices extends Service {
	public static final String TAG = "BLE  Service";

	//四个种类
	public static final int TYPE_OPEN_ONE = 1;//打开最近的门
	/**
	 * addDevice has no branch for this value, so a scan in this mode ends only with the scan
	 * timer's error broadcast.
	 */
	public static final int TYPE_OPEN_MORE = 2;//打开所有的门
	public static final int TYPE_ONLY_SCANLE = 3;//只扫描蓝牙
	public static final int TYPE_ONLY_OPEN = 4;//只打开特定的门

	private static final int BLOOTH_JULI = 0x13;// 离门禁阀值
	private static final int TOAST_MSG = 0x14;// 吐司信息

	/**
	 * Set from the binder in onServiceConnected and null until binding completes, which is why
	 * connectDevice can park the MAC in mPendingMac.
	 */
	private UartService mService = null;
	/**
	 * Read and written under the service's monitor together with mService, so a connect requested
	 * before binding is taken once and cleared by onServiceConnected.
	 */
	private String mPendingMac = null;//绑定完成前等待连接的MAC
	private BluetoothAdapter mBtAdapter = null;

	private String mKey;//通信密码
	private String mID = "";//门禁ID
	private String mMacCodeBLE = "";//蓝牙MAC地址

	private int mUseType = 0;//使用类型（不同的值使用不同的方法）

	/**
	 * Static, so the values from the latest start command apply to every later scan and open
	 * timeout; the defaults are 4000 and 6000 ms.
	 */
	private static long SCAN_PERIOD = 4000;//毫秒后自动停止搜索门禁
	private static long OPEN_PERIOD = 6000;//毫秒后自动停止打开门禁

	/**
	 * These are the values of the TYPE extra in the outgoing broadcast. SU and ER carry a message
	 * in str, SC carries MAC and RSSI instead, and START_SEARCH and STOP_SEARCH mark when a scan
	 * starts and stops.
	 */
	public static String SU = "success";//成功

	public static String ER = "error";//错误

	public static String SC = "search";//搜索到一个设备

	public static String STOP_SEARCH = "stop_search";//停止搜索设备

	public static String START_SEARCH = "start_search";//开始搜索设备

	/**
	 * isRunSearch lets addDevice accept matches only while a scan is running; isOpen lets
	 * connectDevice start at most one connection until a new scan or a direct open resets it.
	 */
	boolean isRunSearch = true;//是否开始搜索门禁
	boolean isOpen = false;//是否开锁

	/**
	 * timer stops the scan after SCAN_PERIOD; openTimer aborts the open after OPEN_PERIOD and is
	 * cancelled when a success result arrives.
	 */
	Timer timer = null;
	Timer openTimer = null;

	private Handler mHandler = new Handler() {

		// 上一次计算出的CRC校验字节
		private int checkBytes[];

		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Handles the 14-byte reply to the first request. It takes a 16-bit value from the
			// reply, passes it with the key through BTUtils.decryptDat, and writes the second
			// packet made of prefix, password values and CRC.
			case 241:// 开门具体操作
				byte[] txValue = (byte[]) msg.getData().get("msg");

				try {
					int contectPwd[] = new int[10];

					//密文：第五、六字节
					int cipher = (txValue[4] & 0xFF) * 256 + (txValue[5] & 0xFF);

					//加密的密码
					String tempOSCODE = mKey + mID;

					// mKey + mID is read as hex pairs, so a 20-character string yields 10 ints. An
					// odd trailing character is dropped, and a pair that cannot be parsed stays 0.
					int[] src = new int[tempOSCODE.length() / 2];

					for (int i = 0; i < src.length; i++) {
						try {
							src[i] = Integer.parseInt(tempOSCODE.substring(
									i * 2, i * 2 + 2), 16);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// contectPwd (10 ints) is handed to BTUtils.decryptDat with the 16-bit value
					// and the key bytes, then appended after the 4-value prefix.
					BTUtils.decryptDat(cipher, src,
							contectPwd, contectPwd.length);

					//包前缀
					int prefix[] = { 0x1D, 0x1C, 0x0E, 0x03 };

					// 校验码长度为14

					int packetNoCrc[] = BTUtils.contact(prefix, contectPwd);// 无CRC码完整报文

					String sb = Integer.toHexString(BTUtils
							.creatCRC(packetNoCrc, 14));

					// The CRC hex string is left-padded to four digits and split into a high and a
					// low byte. For example, 0xABC gives "abc", padded to "0abc", so checkBytes
					// becomes {0x0A, 0xBC}.
					if (sb.length() == 3) {
						sb = "0" + sb;
						checkBytes = new int[] {
								Integer.parseInt(sb.substring(0, 2), 16),
								Integer.parseInt(sb.substring(2, 4), 16) };
					} else if (sb.length() == 4) {

						checkBytes = new int[] {
								Integer.parseInt(sb.substring(0, 2), 16),
								Integer.parseInt(sb.substring(2, 4), 16) };
					} else if (sb.length() == 2) {
						sb = "00" + sb;
						checkBytes = new int[] {
								Integer.parseInt(sb.substring(0, 2), 16),
								Integer.parseInt(sb.substring(2, 4), 16) };
					} else if (sb.length() == 1) {
						sb = "000" + sb;
						checkBytes = new int[] {
								Integer.parseInt(sb.substring(0, 2), 16),
								Integer.parseInt(sb.substring(2, 4), 16) };
					} else if (sb.length() == 0) {
						sb = "0000" + sb;
						checkBytes = new int[] {
								Integer.parseInt(sb.substring(0, 2), 16),
								Integer.parseInt(sb.substring(2, 4), 16) };
					} else {
						Log.e(TAG, "sb:" + sb);

					}

					//有CRC校验码的报文
					int packetWithCrc[] = BTUtils.contact(packetNoCrc, checkBytes);

					// Each int is narrowed to a byte, which keeps its low 8 bits.
					byte tempSendBytes[] = new byte[packetWithCrc.length];

					for (int j = 0; j < packetWithCrc.length; j++) {
						tempSendBytes[j] = (byte) packetWithCrc[j];
					}

					mService.writeData(tempSendBytes);// 发送开门请求——第二句指令

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Handles the 8-byte final reply. The fifth byte (hex characters 8–9) is 01 for
			// success, 03 for an error and anything else for a failure, and in every case the UART
			// connection is closed afterwards.
			case 242:// 开门结束后操作
				byte[] txValue2 = (byte[]) msg.getData().get("msg");
				String replyHex = BTUtils.bytesToHexString(txValue2);

				//收到开门结束16字节
				String resultByte = replyHex.substring(8, 10);
				// Only this branch cancels openTimer, so after the other two results the timeout
				// broadcast can still follow.
				if (resultByte.equals("01")) {
					sendBroadcastReceiverToOut(SU,"开门操作成功");
					try {
						if (openTimer != null) {
							openTimer.cancel();
							openTimer = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (resultByte.equals("03")) {
					sendBroadcastReceiverToOut(ER,"开门操作错误");
				} else {
					sendBroadcastReceiverToOut(ER,"开门操作失败");
				}

				mService.close();
				break;
			case BLOOTH_JULI:
				ToastUtil.show(AutoOpenServices.this, msg.getData().getString("str"));
				break;
			case TOAST_MSG:
				String ts = msg.getData().getString("str");
				ToastUtil.show(AutoOpenServices.this, ts);
				break;

			default:
				break;
			}
		}
	};

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// Once binding completes, this initializes UartService and connects any MAC that
		// connectDevice stored while mService was null. The pending value is taken and cleared
		// under the lock, and the connect runs outside it.
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			String pendingMac;
			synchronized (AutoOpenServices.this) {
				mService = ((UartService.LocalBinder) rawBinder).getService();
				Log.v(TAG, "onServiceConnected mService= " + mService);
				if (!mService.initialize()) {
					Log.e(TAG, "Unable to initialize Bluetooth");
				}
				pendingMac = mPendingMac;
				mPendingMac = null;
			}
			if (pendingMac != null) {
				try {
					mService.connect(pendingMac);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			mService.disconnect();
		}
	};

	@Override
	public void onCreate() {
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			sendBroadcastReceiverToOut(ER,"蓝牙不可用");
		} else if (!mBtAdapter.isEnabled()) {
			sendBroadcastReceiverToOut(ER,"请授权打开蓝牙");
		}
		init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no adapter nothing can run. With the adapter off, this asks to enable it and
		// returns, so the caller must send the start command again once Bluetooth is on.
		if (mBtAdapter == null) {
			return START_NOT_STICKY;
		}
		if (!mBtAdapter.isEnabled()) {
			mBtAdapter.enable();
			return START_NOT_STICKY;
		}
		// The extras are mID, mMacCodeBLE (a MAC without colons), mPas as the key, SearchTime and
		// OpenOutTime in ms, and UseType; a direct open also reads MAC and RSSI.
		mID = intent.getStringExtra("mID");
		mMacCodeBLE = intent.getStringExtra("mMacCodeBLE");
		mKey = intent.getStringExtra("mPas");
		SCAN_PERIOD = intent.getIntExtra("SearchTime", 4000);//外部直接设置搜索时间
		OPEN_PERIOD = intent.getIntExtra("OpenOutTime", 6000);
		mUseType = intent.getIntExtra("UseType", 0);

		// Any UseType outside 1–4, including the default 0, ends the command without scanning.
		if (!(mUseType == TYPE_OPEN_ONE || mUseType == TYPE_OPEN_MORE
				|| mUseType == TYPE_ONLY_SCANLE || mUseType == TYPE_ONLY_OPEN)) {
			return START_NOT_STICKY;
		}

		mBtAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE))
				.getAdapter();

		// A scan timer left from an earlier command is cancelled, so its stop-and-report task
		// cannot cut the new scan short.
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A direct open skips scanning. It waits up to 4 × 500 ms for the adapter, pausing a
		// further 1000 ms if the adapter came on during the wait. It then closes any earlier UART
		// connection, resets isOpen so connectDevice proceeds, and connects to the MAC extra.
		if (mUseType == TYPE_ONLY_OPEN) {
			//开门，如果蓝牙没打开等自动打开后或者几秒钟后等待超时再关闭。
			for (int ij = 0; ij < 4; ij++) {
				if (!mBtAdapter.isEnabled()) {
					try {
						Thread.sleep(500);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else {
					if (ij != 0) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
			try {
				mService.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			isOpen = false;
			connectDevice(intent.getIntExtra("RSSI", 0),
					intent.getStringExtra("MAC"));
			return START_NOT_STICKY;
		} else {
			scanLeDevice(true);
			return START_NOT_STICKY;
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 开始或停止搜索附近蓝牙设备
	 * @param enable true 开始搜索，false 停止搜索
	 */
	private void scanLeDevice(final boolean enable) {

		// Waits up to 10 × 500 ms for the adapter to be enabled. If it came on during the wait, an
		// extra 1000 ms pause follows, while an adapter that is already on proceeds at once. The
		// code goes on even if the adapter is still off after the loop.
		for (int ij = 0; ij < 10; ij++) {
			if (!mBtAdapter.isEnabled()) {
				try {
					Thread.sleep(500);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else {
				if (ij != 0) {
					try {
						Thread.sleep(1000);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				break;
			}
		}

		// Starting a scan arms timer to call scanLeDevice(false) after SCAN_PERIOD and then report
		// SU for scan-only use or ER otherwise. connectDevice cancels this timer when a door
		// matches, so the ER appears only when nothing was connected.
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					scanLeDevice(false);
					if (mUseType == TYPE_ONLY_SCANLE) {
						sendBroadcastReceiverToOut(SU,"搜索完成");
					} else {
						sendBroadcastReceiverToOut(ER,"没有找到可用的设备，已停止搜索，请重试");
					}

				}
			}, SCAN_PERIOD);

			// Closes any connection left from an earlier attempt and resets isOpen, so the next
			// matching device can be connected.
			try {
				mService.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			isOpen = false;// 锁为关闭状态
			isRunSearch = true;// 正在搜索
			mBtAdapter.startLeScan(mLeScanCallback);
			sendBroadcastReceiverToOut(START_SEARCH, "开始搜索附近蓝牙");
		} else {

			// Stopping also closes the UART connection, so the openTimer timeout ends a connection
			// that is still in progress.
			try {
				if (mService != null) {
					mService.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRunSearch = false;// 停止搜索
			mBtAdapter.stopLeScan(mLeScanCallback);
			sendBroadcastReceiverToOut(STOP_SEARCH, "停止搜索附近蓝牙");

		}
	}

	// 添加搜索到的设备
	private void addDevice(BluetoothDevice device, int rssi) {
		// In scan-only mode every callback is broadcast, so a device seen repeatedly is reported
		// each time.
		if (mUseType == TYPE_ONLY_SCANLE) {
			sendBroadcastReceiverToOut(SC, device.getAddress(), rssi);
		} else if (mUseType == TYPE_OPEN_ONE) {
			//搜索开门

			if (mKey == null || mMacCodeBLE == null || mID == null) {
				Log.e(TAG, "输入的参数有空值");
				sendBroadcastReceiverToOut(ER,"输入的参数有空值,已停止搜索");
				scanLeDevice(false);
				return;
			}
			// The advertised address loses its colons before a case-insensitive match, so
			// mMacCodeBLE is 12 hex digits; for example, AABBCCDDEEFF matches AA:BB:CC:DD:EE:FF.
			if (isRunSearch
					&& mMacCodeBLE.equalsIgnoreCase(device.getAddress()
							.replace(":", "")))// 如果搜索到门禁，并且门禁号符合
			{

				// An unbonded door is only asked to bond through the reflective createBond call.
				// The connect happens on a later scan callback, once the bond state is no longer
				// BOND_NONE.
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					Log.d("connectBlueToothDevice",
							"attemp to bond:" + device.getName());
					try {
						Method creMet = device.getClass().getMethod(
								"createBond");// 未配对时先配对
						((Boolean) creMet.invoke(device)).booleanValue();

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("connectBlueToothDevice", "attemp to bond fail!");
					}
				} else {// 连接门禁并且开门
					connectDevice(rssi, device.getAddress());
				}
			}

		}

	}

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			addDevice(device, rssi);
		}
	};

	/**
	 * Binding is asynchronous, so mService stays null until onServiceConnected. The receiver is
	 * registered with LocalBroadcastManager, so only broadcasts sent through it in this process
	 * arrive.
	 */
	private void init() {
		Intent bindIntent = new Intent(AutoOpenServices.this,
				UartService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(AutoOpenServices.this)
				.registerReceiver(BLEStatusChangeReceiver,
						makeGattUpdateIntentFilter());
	}

	private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// After GATT services are discovered, the UART characteristics and notifications are
			// set up. After a 500 ms pause the fixed 8-byte first request is written, and its
			// 14-byte reply drives message 241.
			if (action.equals("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED")) {

				try {
					mService.setRedWritUUID();
					mService.enableNotification();
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i(TAG, "发送第一句开门请求");
					byte openRequest[] = { 0x1D, 0x1C, 0x06,
							0x01, 0x00, 0x00, (byte) 0xCB, 0x1F };
					mService.writeData(openRequest);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "连接门禁出错");
					return;
				}
			}

			// Replies are classified only by length: 28 hex characters (14 bytes) go to 241 and 16
			// (8 bytes) go to 242. Any other length leaves what at 0, which mHandler ignores.
			if (action.equals("cn.lanbebex.ACTION_DATA_AVAILABLE")) {
				final byte[] txValue = intent
						.getByteArrayExtra("cn.lanbebex.EXTRA_DATA");
				String str = BTUtils.bytesToHexString(txValue);
				Log.i(TAG, "接收到蓝牙返回数据：" + str);

				Message msg = new Message();
				Bundle b = new Bundle();
				b.putByteArray("msg", txValue);

				if (str.length() == 28) {
					msg.what = 241;
				}
				if (str.length() == 16) {
					msg.what = 242;
				}

				msg.setData(b);
				mHandler.sendMessage(msg);
			}

			if (action.equals("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART")) {
				mService.disconnect();
				Log.i(TAG, "蓝牙连接断开");
			}
		}
	};

	/**
	 * Seven actions are registered, but onReceive acts only on services discovered, data available
	 * and the UART-unsupported action; the others arrive and are ignored.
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

	/*
	 * 在摧毁服务的时候关闭搜索计时，关闭服务后不再恢复重连。
	 */
	@Override
	public void onDestroy() {
		// Tears down in this order: the local receiver, the scan and open timers, the binding, a
		// still-running UartService, and finally the LE scan.
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		try {
			LocalBroadcastManager.getInstance(AutoOpenServices.this)
					.unregisterReceiver(BLEStatusChangeReceiver);
		} catch (Exception ignore) {
			Log.e(TAG, ignore.toString());
		}
		try {
			timer.cancel();
			timer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (openTimer != null) {
				openTimer.cancel();
				openTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			unbindService(mServiceConnection);
		} catch (Exception ignore) {
			Log.e(TAG, ignore.toString());
		}

		// Checks the running-service list for this class name before telling the service to stop
		// itself.
		if (isServiceWork(getApplication(),
				"cn.lanbebex.ble.UartService")) {
			mService.stopSelf();
		}

		isOpen = false;
		mService = null;
		if (mBtAdapter != null) {
			mBtAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * 用来判断服务是否运行.
	 * 
	 * @param context
	 * @param className
	 *            判断的服务名字
	 * @return true 在运行 false 不在运行
	 */
	public boolean isServiceWork(Context context, String className) {
		// Looks through at most 40 running services and compares each component's class name
		// exactly with className.
		boolean isWork = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = am
				.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(className)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * 字节转十六进制字符串
	 * 
	 * @param src
	 * @return 十六进制字符串，输入为空时返回null
	 */
	public String bytesToHexString(byte[] src) {
		// Each byte is masked to 0–255 and written as two lowercase hex digits. For example, 0x0A
		// becomes "0a", and {0x1D, 0xFF} becomes "1dff".
		StringBuilder stringBuilder = new StringBuilder("");

		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 用来发送广播出去的方法
	 * 
	 * @param TYPE_OUT_BLOOTH
	 *            标识
	 * @param str 要发送的内容
	 */
	private void sendBroadcastReceiverToOut(String TYPE_OUT_BLOOTH,
			String str) {
		// Sent as an ordinary broadcast, limited to this app's package by setPackage rather than
		// through LocalBroadcastManager; listeners read TYPE and str.
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.setPackage(getPackageName());
		intent.putExtra("TYPE", TYPE_OUT_BLOOTH);
		intent.putExtra("str", str);
		Log.i(TAG, "发送广播：" + TYPE_OUT_BLOOTH + "--" + str);
		sendBroadcast(intent);
	}

	/**
	 * 用来发送广播出去的方法
	 * 
	 * @param TYPE_OUT_BLOOTH
	 *            标识
	 * @param mac 设备MAC
	 * @param rssi 信号强度
	 */
	private void sendBroadcastReceiverToOut(String TYPE_OUT_BLOOTH,
			String mac, int rssi) {
		// This is the scan-only form of the result, in which listeners read TYPE (SC), the MAC
		// with its colons, and the RSSI in dBm.
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.setPackage(getPackageName());
		intent.putExtra("TYPE", TYPE_OUT_BLOOTH);
		intent.putExtra("MAC", mac);
		intent.putExtra("RSSI", rssi);
		Log.i(TAG, "发送广播：" + TYPE_OUT_BLOOTH + "--" + mac + "--" + rssi);
		sendBroadcast(intent);
	}

	/**
	 *  连接门禁并且开门(必须异步实现)
	 */
	private void connectDevice(final int rssi, final String mac) {

		// The monitor and the isOpen check let only the first caller start an open. Repeated scan
		// callbacks for the same door return without effect until isOpen is reset.
		synchronized (this) {
			if (isOpen == false) {//当前未在开锁
				// The scan timer is cancelled so its not-found error does not fire during the
				// open. openTimer replaces it and, after OPEN_PERIOD, stops everything and reports
				// a timeout.
				try {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (openTimer != null) {
						openTimer.cancel();
						openTimer = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					openTimer = new Timer();
					openTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							scanLeDevice(false);
							sendBroadcastReceiverToOut(ER,"开门超时，请重试");
						}
					}, OPEN_PERIOD);//超时后自动停止连接进程
				} catch (Exception e) {
					e.printStackTrace();
				}
				isOpen = true;
				// 对设备进行连接
				Log.v(TAG, "机器名：" + mMacCodeBLE + "  信号强度：" + rssi
						+ "   设备MAC：" + mac);
				isRunSearch = false;
				scanLeDevice(false);

				// The connect runs on a new thread. If binding has not finished, the MAC is stored
				// in mPendingMac and onServiceConnected connects it instead.
				new Thread() {
					public void run() {
						try {

							Log.e(TAG, "蓝牙发起连接");
							synchronized (AutoOpenServices.this) {
								if (mService == null) {
									mPendingMac = mac;
									return;
								}
							}
							mService.connect(mac);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "蓝牙连接出现错误" + mac);
						}
					}
				}.start();

			}
		}
	}

}

/*
 * Static flags and choices shared by the Bluetooth door screens and their worker threads. They are
 * read and written from both the UI thread and background threads.
 */
package cn.lanbebex.bluetoothsever;

/**
 * 蓝牙开门的共享状态
 */
public class BluetoothConfig {
	/** 经典蓝牙正在通讯 */
	public static boolean busy = false;
	/** BLE 已有一方占用连接 */
	public static boolean connecting = false;
	/**
	 * Client mode is the default.
	 */
	public static ConnectMode connectMode = ConnectMode.CILENT;
	/** 要连接的远程设备地址，未选择时为 "null" */
	public static String remoteAddress = "null";
}

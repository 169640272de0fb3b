package cn.lanbebex.ldentrancetalkback.bluetool;

/**
 * Callbacks for the TYPE values that BluetoothBroadcastReceiver dispatches from its broadcasts.
 */
public interface BluetoothBack {

	// TYPE ： START_SEARCH 开始扫描 STR：""
	void onStartSearch(String STR);

	// TYPE ： ER 发生错误 STR： 何种错误 英语
	void onError(String STR);

	// TYPE ： SC 搜索到设备了 STR： "" MAC 设备Mac RSSI 强度
	void onSearchOneDevice(String MAC, int RSSI);

	// TYPE ： STOP_SEARCH 扫描停止
	void onStopSearch(String STR);

	// TYPE ： SU 打开成功
	void onOpenSU(String STR);
}

/*
 * Picks the client or server role for the classic Bluetooth link.
 */
package cn.lanbebex.bluetoothsever;

/**
 * 经典蓝牙连接方式：作为客户端或作为服务端
 */
public enum ConnectMode {
	CILENT, SERVICE
}

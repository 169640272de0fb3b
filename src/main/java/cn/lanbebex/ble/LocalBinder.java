/*
 * Hands bound clients the same UartService instance that created it, so they call its methods
 * directly within the process.
 */
package cn.lanbebex.ble;

import android.os.Binder;

/**
 * 绑定 UartService 时返回的 Binder，取得服务实例
 */
public class LocalBinder extends Binder {
	private UartService service;

	public LocalBinder(UartService service) {
		this.service = service;
	}

	public UartService getService() {
		return service;
	}
}

/*
 * BLE UART service subclass that binds clients to itself. onBind hands every client the same
 * LocalBinder, whose getService returns this subclass so callers can use the names below.
 * setRedWritUUID and writeData only forward to the inherited discoverCharacteristics and sendData.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 门禁蓝牙串口服务：GATT连接、通知与收发沿用 cn.lanbebex.ble.UartService，
 * 本类给 AutoOpenServices 提供它使用的方法名和绑定对象。
 */
public class UartService extends cn.lanbebex.ble.UartService {

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    /**
     * Created once per service instance; every bind shares it, so all clients reach the same
     * service object.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // 找出门禁的读写特征
    public void setRedWritUUID() {
        discoverCharacteristics();
    }

    // 向门禁写入数据
    public void writeData(byte[] data) {
        sendData(data);
    }
}

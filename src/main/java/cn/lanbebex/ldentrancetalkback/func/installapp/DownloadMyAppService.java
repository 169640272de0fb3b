/*
 * Bound service that exists only to hand out a binder. Clients bind, call
 * DownloadBinder.getService and keep the returned service reference.
 */
package cn.lanbebex.ldentrancetalkback.func.installapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 安装包下载服务的绑定入口。界面只持有 DownloadBinder 的引用，下载本身由 app.DownloadAppService 完成。
 */
public class DownloadMyAppService extends Service {

    /**
     * Single binder per service instance, returned to every bind.
     */
    private final DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class DownloadBinder extends Binder {
        public DownloadMyAppService getService() {
            return DownloadMyAppService.this;
        }
    }
}

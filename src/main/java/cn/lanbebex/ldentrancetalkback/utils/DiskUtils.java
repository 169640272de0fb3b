/*
 * Reports whether external storage is mounted and how many whole megabytes are free on it.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD 卡状态与剩余空间
 */
public class DiskUtils {

    /**
     * SD 卡已挂载
     */
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD 卡剩余空间（MB），未挂载时为 0。
     */
    public static long getSDFreeMBSize() {
        if (!ExistSDCard()) {
            return 0;
        }
        try {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Integer division drops the remainder, so 1,572,864,000 available bytes give 1500. If
            // StatFs fails, the directory's usable space is used instead.
            return sf.getAvailableBytes() / 1024 / 1024;
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024;
        }
    }
}

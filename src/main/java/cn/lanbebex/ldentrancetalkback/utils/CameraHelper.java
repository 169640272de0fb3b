/*
 * Builds timestamped output files for photos and videos inside the shared temp directory from
 * FileUitl.getTempFilePath. Callers choose the kind with MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像、拍照的输出文件
 */
public class CameraHelper {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * 在临时目录生成一个带时间戳的新文件名：类型 1 为 IMG_*.jpg，2 为 VID_*.mp4，其他返回 null。
     */
    public static File getOutputMediaFile(int type) {
        File dir = new File(FileUitl.getTempFilePath());
        // A null result here means the directory neither existed nor could be created, so callers
        // must check for null before writing.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return new File(dir, "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            return new File(dir, "VID_" + timeStamp + ".mp4");
        }
        return null;
    }
}

/*
 * Prepares a picture file for sending. Files up to 100 KB are used as-is or copied, while larger
 * ones are decoded through BitmapUtil.resizeAndRotateImage with 600 and saved as a new temp file.
 * The path of whichever file results is returned.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.CameraUtil;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.File;

import org.xutils.common.util.FileUtil;

public class DealImageUtils {

    /**
     * Small files: type 3054 keeps the original path and 3056 copies the file. Large files: every
     * type decodes the image, but only 3054 and 3056 save it, so other types return the original
     * path. A missing file is logged and its path returned unchanged. The bitmap is recycled once
     * it has been written.
     */
    public static String dealWithBmp(final Context mContext, String imgPath, int messageType) throws Exception {

        File file = new File(imgPath);
        Bitmap newBitmap = null;
        if (file.exists()) {

            long fileSize = file.length();
            String filePath = null;
            if (fileSize <= 100 * 1024) {
                //<=100k不压缩
                if (3054 == messageType) {

                } else if (3056 == messageType) {
                    filePath = FileUitl.getTempFilePath() + StringUtils.getPhotoFileName();
                    FileUtil.copy(file.getAbsolutePath(), new File(filePath).getAbsolutePath());
                    file = new File(filePath);
                }

            } else {

                newBitmap = BitmapUtil.resizeAndRotateImage(imgPath, 600);
                if (3054 == messageType) {
                    filePath = FileUitl.getTempFilePath() + StringUtils.getPhotoFileName();

                    file = new File(filePath);
                    CameraUtil.saveBitmap(file.getAbsolutePath(), newBitmap);
                } else if (3056 == messageType) {
                    filePath = FileUitl.getTempFilePath() + StringUtils.getPhotoFileName();

                    file = new File(filePath);
                    CameraUtil.saveBitmap(file.getAbsolutePath(), newBitmap);
                }


            }
        } else {
            Log.e("DealImageUtils", "not found=" + imgPath);
        }

        if (newBitmap != null) {

            if (!newBitmap.isRecycled()) {
                newBitmap.recycle();
            }

        }

        return file.getAbsolutePath();
    }
}

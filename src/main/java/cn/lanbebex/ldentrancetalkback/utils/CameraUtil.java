/*
 * Writes a Bitmap to a JPEG file at a given path, creating parent directories when needed, and
 * reports whether the CAMERA runtime permission is granted.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照相关：保存图片、检查相机权限。
 */
public class CameraUtil {

    /**
     * 把图片以 JPEG（质量 100）写到 path，目录不存在时先建立。
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // The mkdirs result is not checked; if the directory still cannot be made, the
        // FileOutputStream constructor throws and the catch below logs it.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close runs in finally so the stream is released whether compress succeeded or threw;
            // errors from close are dropped.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 是否已获得相机权限
     */
    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}

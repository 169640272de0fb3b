/*
 * Groups file helpers built around external storage: the temp path shared with BreakpointDownload,
 * a free-space check that shows a toast when it fails, saving a Bitmap as JPEG into the public
 * Pictures directory and registering it with the media store, and replacing one file with another
 * by rename. savePicToAlbum does not call spaceEnough itself, so a caller that needs the check
 * runs it first.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import cn.lanbebex.ldentrancetalkback.act.view.toast.ToastUtil;

import com.dalvadex.lib_breakpointdownload.BreakpointDownload;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类：临时目录、文件大小、空间检查、保存到相册、改名。
 */
public class FileUitl {

    /** 保存前要求的最小剩余空间（字节） */
    private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

    /**
     * 图片、视频的临时目录，以 "/" 结尾（与 BreakpointDownload 共用同一目录）。
     */
    public static String getTempFilePath() {
        return BreakpointDownload.getTempFilePath();
    }

    /**
     * 文件字节数，文件不存在时为 0。
     */
    public static long getFileSize(File file) throws Exception {
        if (file != null && file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 外部存储可用且剩余空间不少于 10M；否则提示并返回 false。
     */
    public static boolean spaceEnough(Context context) {
        // An unmounted storage card fails first, so the free-space read below only runs on mounted
        // media.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.show(context, "未检测到存储卡");
            return false;
        }
        long free;
        try {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // If StatFs fails, getUsableSpace on the same directory supplies the figure. Either
            // way, a value under 10,485,760 bytes fails the check.
            free = sf.getAvailableBytes();
        } catch (Exception e) {
            free = Environment.getExternalStorageDirectory().getUsableSpace();
        }
        if (free < MIN_FREE_SPACE) {
            ToastUtil.show(context, "存储空间不足");
            return false;
        }
        return true;
    }

    /**
     * 把图片存入系统相册（公共图片目录），并通知媒体库。
     */
    public static void savePicToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, StringUtils.getPhotoFileName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            // On a write error the method shows a failure toast and returns. The finally block
            // still closes the stream, and nothing is registered with the media store.
            ToastUtil.show(context, "保存失败");
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        try {
            ContentValues values = new ContentValues();
            // The media store row is inserted with the file's absolute path and the JPEG MIME
            // type. Any failure is ignored, and the scan broadcast below still runs.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.show(context, "已保存到相册");
    }

    /**
     * 改名（移动）文件，成功返回 true。
     */
    public static boolean renameFile(String oldPath, String newPath) {
        // Returns false without touching newPath when oldPath does not exist.
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        File newFile = new File(newPath);
        // An existing file at newPath is deleted first; the return value is whatever renameTo
        // reports.
        if (newFile.exists()) {
            newFile.delete();
        }
        return oldFile.renameTo(newFile);
    }
}

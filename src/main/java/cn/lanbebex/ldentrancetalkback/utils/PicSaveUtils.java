/*
 * Resolves a content Uri to a file path by reading the MediaStore DATA column through the
 * ContentResolver.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PicSaveUtils {
    //根据图片Uri根据系统API得到图片文件的真实路径
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // Only the first row is read. Any failure, such as a null cursor or no rows, lands in
            // the catch and returns null, and finally closes any cursor that was opened.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

/*
 * Collects video files from two sources: the device's MediaStore and this app's temporary folder.
 * getAlbumVideo and getVideoThumList walk MediaStore videos newest first by DATE_TAKEN. For each
 * video they run a separate thumbnail query keyed by VIDEO_ID. getAppVideo instead scans one
 * directory and keeps the .mp4 files that match naming rules tied to the logged-in user's openId
 * or to camera recordings.
 */
package cn.lanbebex.ldentrancetalkback.utils.video;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.EntityVideo;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

public class GetVideoUtils {
    /**
     * 获取系统视频
     *
     * @return
     */
    public static List<EntityVideo> getAlbumVideo(Context context, MyApp app) {
        List<EntityVideo> result = new ArrayList<EntityVideo>();
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        ContentResolver contentResolver = context.getContentResolver();
        // The result holds only .mp4 entries, ordered from newest to oldest.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        while (cursor.moveToNext()) {
            try {
                // Indexes follow the projection order: 1 is DISPLAY_NAME and 2 is DATA. The suffix
                // test is case-sensitive, so ".MP4" files are skipped.
                String name = cursor.getString(1);
                if (name.endsWith(".mp4")) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String[] thumbColumns = {
                            MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                    // One thumbnail query is made per matching video, and only its first row is
                    // used. When no thumbnail exists, the entity keeps no thumb path but is still
                    // added with its video path.
                    Cursor thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    EntityVideo entityVideo = new EntityVideo();
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        entityVideo.setThumbPath(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                    }
                    if (thumbCursor != null) {
                        thumbCursor.close();
                    }
                    entityVideo.setVideoPath(cursor.getString(2));
                    result.add(entityVideo);
                }
            } catch (Exception e) {
                // A failure on one row is logged and that row is skipped, while the loop moves on
                // to the next video.
                e.printStackTrace();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * 视频缩略图路径
     *
     * @param context
     * @return
     */
    public static List<String> getVideoThumList(Context context) {
        // 缩略图列表
        List<String> thumList = new ArrayList<>();
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        // Each path added belongs to a video that has a thumbnail, so the list can be shorter than
        // the number of videos and its positions need not match video positions.
        String[] mediaColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor mediaCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (mediaCursor == null) {
            return thumList;
        }
        // The first row is handled before the moveToNext loop, with the same per-row logic, so
        // every video row is visited exactly once.
        if (mediaCursor.moveToFirst()) {
            @SuppressLint("Range")
            int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Video.Media._ID));
            Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
            if (thumbCursor.moveToFirst()) {
                @SuppressLint("Range")
                String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                thumList.add(thumbPath);
            }
            thumbCursor.close();
            while (mediaCursor.moveToNext()) {
                // Each remaining video triggers its own thumbnail lookup, and its cursor is closed
                // after use.
                int videoIds = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Video.Media._ID));
                Cursor thumbCursors = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoIds, null, null);
                if (thumbCursors.moveToFirst()) {
                    @SuppressLint("Range")
                    String thumbPaths = thumbCursors.getString(thumbCursors.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    thumList.add(thumbPaths);
                }
                thumbCursors.close();
            }
        }
        mediaCursor.close();
        return thumList;
    }

    /**
     * 获取本App录制视频
     *
     * @return
     */
    public static List<File> getAppVideo() {
        List<File> tmpList = new ArrayList<>();
        // The app's temporary file directory is the only place scanned, and only its direct
        // children are checked.
        File file = new File(FileUitl.getTempFilePath());
        if (file.exists()) {
            List<File> files = Arrays.asList(file.listFiles());
            if (files != null && files.size() > 0) {
                for (File f : files) {
                    // A file is kept when it ends in .mp4, has no "Compress_" in its name, and
                    // either starts with the stored openId (when that is non-empty) or lies on a
                    // path containing "Camera" with a name starting "VID". Because && binds
                    // tighter than ||, those last two tests are alternatives.
                    if (f.exists() && f.getName().endsWith(".mp4") &&
                            !f.getName().contains("Compress_") &&
                            (!StringUtils.isEmpty(LoginDao.getOpenId(x.getDb(MyApp.daoConfig))) && f.getName().startsWith(LoginDao.getOpenId(x.getDb(MyApp.daoConfig)))
                                    || f.getAbsolutePath().contains("Camera") && f.getName().startsWith("VID"))) {
                        tmpList.add(f);
                    }
                }
            }
        } else {
            // A missing directory is created and an empty list is returned.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return tmpList;
    }
}

/*
 * Keeps decoded bitmaps under soft references keyed by source path, falling back to the thumbnail
 * path. A cache hit calls back at once on the caller's thread; a miss blanks the ImageView,
 * decodes on a shared pool of three threads, caches any non-null result and posts the callback to
 * the main thread. The callback can receive a null bitmap when both decodes fail.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.albums;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图加载：有缩略图文件时读缩略图，否则把原图按约 256 像素采样读出；结果按原图路径软引用缓存，
 * 在主线程回调 ImageCallback（params[0] 为原图路径）。
 */
public class BitmapCache {

    private static final String TAG = "BitmapCache";
    private static final int THUMB_SIZE = 256;

    /**
     * Soft references let the collector drop bitmaps under memory pressure; a cleared or recycled
     * entry is simply loaded again.
     */
    private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance shares the same three worker threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private void put(String path, Bitmap bmp) {
        if (path != null && bmp != null) {
            synchronized (imageCache) {
                imageCache.put(path, new SoftReference<>(bmp));
            }
        }
    }

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        if ((thumbPath == null || thumbPath.length() == 0) && (sourcePath == null || sourcePath.length() == 0)) {
            Log.e(TAG, "no paths pass in");
            return;
        }
        // The source path wins as the key, so thumbnail and sampled loads of one picture share an
        // entry.
        final String key = sourcePath != null && sourcePath.length() > 0 ? sourcePath : thumbPath;
        synchronized (imageCache) {
            SoftReference<Bitmap> ref = imageCache.get(key);
            Bitmap cached = ref != null ? ref.get() : null;
            if (cached != null && !cached.isRecycled()) {
                if (callback != null) {
                    callback.imageLoad(iv, cached, sourcePath);
                }
                return;
            }
        }
        // The view is blanked first so it doesn't keep showing an older picture while loading.
        iv.setImageBitmap(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // The thumbnail is tried only if its file exists; the source is decoded only
                    // when that produced nothing.
                    if (thumbPath != null && thumbPath.length() > 0 && new File(thumbPath).exists()) {
                        bmp = BitmapFactory.decodeFile(thumbPath);
                    }
                    if (bmp == null && sourcePath != null && sourcePath.length() > 0) {
                        bmp = decodeSampled(sourcePath);
                    }
                } catch (Throwable e) {
                    // Catching Throwable also covers OutOfMemoryError, so a failed decode still
                    // reaches the callback, with null.
                    Log.e(TAG, "load " + key, e);
                }
                put(key, bmp);
                final Bitmap result = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(iv, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // A 4000x3000 source raises sample to 2, 4, then 8; at 16 the width 250 falls below 256,
        // so it decodes at 500x375. If the bounds read fails the sizes are negative and sample
        // stays 1.
        while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        // Fresh options drop inJustDecodeBounds so the second call returns pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}

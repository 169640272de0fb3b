/*
 * Offers one static helper that hands a Runnable to the main thread through a Handler bound to the
 * main Looper.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread from any thread.
 */
public class ThreadUtil {

    /**
     * Created once when the class loads; getMainLooper works from any thread, so the first call
     * may come from a worker.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs r at once when called on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}

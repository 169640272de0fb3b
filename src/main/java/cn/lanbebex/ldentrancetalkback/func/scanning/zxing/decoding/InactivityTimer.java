/*
 * Closes the scanning Activity after five minutes without a call to onActivity. Each onActivity
 * cancels the pending countdown and schedules a new one on a single daemon scheduler thread; the
 * task finishes the Activity on its UI thread. After shutdown no new countdown is scheduled.
 */
package cn.lanbebex.ldentrancetalkback.func.scanning.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面长时间（5分钟）没有扫到东西时关闭界面，省电。
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * Daemon thread, so a pending countdown does not keep the process alive.
     */
    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "InactivityTimer");
            t.setDaemon(true);
            return t;
        }
    });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // Restarts the countdown from a full five minutes instead of adding a second one.
        cancel();
        // After shutdown, schedule would throw, so onActivity then does nothing.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // The scheduler thread is not the UI thread, so finish is posted to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        // Stops the scheduler after cancelling the countdown; it cannot be restarted.
        inactivityTimer.shutdown();
    }
}

/*
 * Command-line entry point that runs one launch class through JUnit, prints each failure's stack
 * trace and ends with an OK or FAILED line.
 */
package cn.lanbebex.ldentrancetalkback;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric: runs {@link LaunchScreen}, which opens the manifest's LAUNCHER
 * activity (or the activity named by -Dlaunch.activity), prints its view tree and saves a PNG.
 * With -Dlaunch.app=old it runs {@link LaunchOldScreen}: the older door app from AppStartActivity.
 */
public final class Launch {
    public static void main(String[] args) {
        Result result = new JUnitCore().run("old".equals(System.getProperty("launch.app"))
                ? LaunchOldScreen.class : LaunchScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("Launch " + (result.wasSuccessful() ? "OK" : "FAILED"));
        // The exit status, 0 or 1, reports the result to the calling script, and System.exit ends
        // the JVM even if other threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

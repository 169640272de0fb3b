/*
 * Boots the older door app under Robolectric on a fixed 360x640 dp xhdpi screen (720x1280 px),
 * opens one activity and moves on to the activity that Screens.follow returns. It then prints that
 * activity's view tree and writes its PNG under target/screenshots.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.lanbebex.Passwrod.PassWordApplication;

/**
 * Run by {@link Launch} with -Dlaunch.app=old: the older door app (PassWordApplication), started at
 * AppStartActivity (or -Dlaunch.activity). Robolectric has no ANDROID_ID, which the old screens
 * read, so one is set first. Its name keeps Surefire off it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = PassWordApplication.class)
public class LaunchOldScreen {

    @Test
    public void launch() throws Exception {
        Screens.startServer();
        // Every media source reports a duration of 1000 ms and no preparation delay, so screens
        // that play sounds do not stall.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Set before the activity is built, so the value is already there when its creation reads
        // it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) name = ".AppStartActivity";
        // A leading dot marks a short name: ".MainActivity" becomes the full class name in the app
        // package, while any other name is used as given.
        if (name.startsWith(".")) name = "cn.lanbebex.ldentrancetalkback" + name;
        // forName throws for an unknown name, and asSubclass throws ClassCastException for a class
        // that is not an Activity.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible, as a real launch
        // does.
        Activity activity = Robolectric.buildActivity(cls, new Intent()).setup().get();
        // Runs the work posted during startup before following to the next screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Activity shown = Screens.follow(activity);
        StringBuilder sb = new StringBuilder();
        sb.append("Launched ").append(name).append(", showing ").append(shown.getClass().getName()).append('\n');
        Screens.dump(shown.getWindow().getDecorView(), "  ", sb);
        // The file is named after the shown activity's simple class name, so a later run that ends
        // on the same screen overwrites it.
        File png = Screens.savePng(shown, new File("target/screenshots/"
                + shown.getClass().getSimpleName() + ".png"));
        sb.append("Screenshot: ").append(png.getPath()).append('\n');
        System.out.print(sb);
    }
}

/*
 * Boots the main app under Robolectric on a 360x640 dp xhdpi screen (720x1280 px) and opens either
 * its launcher activity or the activity named by a property. It then prints the view tree of the
 * activity that Screens.follow ends on and saves that activity as a PNG.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** Run by {@link Launch} (its name keeps Surefire off it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        Screens.startServer();
        // Every media source reports 1000 ms and no preparation delay, so screens that play sounds
        // do not wait.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // Without a name, the MAIN/LAUNCHER activities of this package are queried and the
            // first one found is used; if none is found, get(0) throws.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            name = found.get(0).activityInfo.name;
        } else {
            // A leading dot marks a short name that is completed with the app package; for example
            // ".MainActivity" becomes the full class name.
            if (name.startsWith(".")) name = "cn.lanbebex.ldentrancetalkback" + name;
            // A named activity gets an empty intent, so a screen that reads extras finds none.
            intent = new Intent();
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // setup carries the activity through create, start, resume and visible before the looper
        // runs what startup posted.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Activity shown = Screens.follow(activity);
        StringBuilder sb = new StringBuilder();
        sb.append("Launched ").append(name).append(", showing ").append(shown.getClass().getName()).append('\n');
        Screens.dump(shown.getWindow().getDecorView(), "  ", sb);
        // Named by simple class name, so a run that ends on the same screen replaces the earlier
        // file.
        File png = Screens.savePng(shown, new File("target/screenshots/"
                + shown.getClass().getSimpleName() + ".png"));
        sb.append("Screenshot: ").append(png.getPath()).append('\n');
        System.out.print(sb);
    }
}

/*
 * Static helpers for screen tests. They start StubServer by reflection, follow the chain of
 * activities a screen starts, write a view tree out as indented text, and draw an activity's
 * window into a PNG file. follow, dump and savePng work through Robolectric's shadows and the main
 * looper.
 */
package cn.lanbebex.ldentrancetalkback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Test helpers: the stand-in server, following started activities, view-tree dump and PNG. */
public final class Screens {

    private Screens() {
    }

    /** Starts the stand-in server (stubs/server) once, if it is on the class path. */
    public static void startServer() {
        try {
            // Reflection keeps this class free of a compile-time tie to StubServer. A missing
            // class is skipped without error; any other failure of start is rethrown unchecked.
            Class.forName("stubserver.StubServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException e) {
            // no stand-in server yet
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Follows the chain of activities started by {@code activity}, returning the last one shown. */
    public static Activity follow(Activity activity) {
        Activity current = activity;
        // At most five hops, so the walk ends even if screens keep starting each other.
        for (int i = 0; i < 5; i++) {
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            // An intent without an explicit component can't be built as an activity, so the walk
            // ends there.
            if (next == null || next.getComponent() == null) break;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Each next screen is built through setup and the looper is idled, so whatever it
                // starts is queued before the next round looks.
                current = Robolectric.buildActivity(cls, next).setup().get();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } catch (ClassNotFoundException e) {
                // An unknown class ends the walk, which returns the last activity built.
                break;
            }
        }
        return current;
    }

    /**
     * Appends one line per visible view: the indent, the class, #id when the id is positive and
     * has a resource name, the quoted text when there is any, and [width x height]. Children
     * follow two spaces deeper. A hidden view and its whole subtree are left out.
     */
    public static void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id not from resources
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", sb);
        }
    }

    public static File savePng(Activity activity, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // A window not yet laid out is measured and laid out at the full display size, since the
        // bitmap needs a positive width and height.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}

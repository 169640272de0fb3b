/*
 * Captures a layout's drawing as a bitmap and saves it to the album through FileUitl, skipping the
 * save when FileUitl reports too little space.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

public class QrUtils {
    public static void saveQc(Context context, LinearLayout layout){
        if (!FileUitl.spaceEnough(context)) {
            return;
        }
        layout.setDrawingCacheEnabled(true);
        // Measuring with unspecified specs lets the layout report its natural size before the
        // cache is read. The bitmap is copied before the cache is disabled, because disabling it
        // can free the cached bitmap.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap loadBmp = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);
        Bitmap bmp = loadBmp;
        FileUitl.savePicToAlbum(context, bmp);
    }
}

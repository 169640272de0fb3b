// Stand-in for com.githang.clipimage.ClipImageView (com.githang:clipimageview, not served here):
// an ImageView whose clip() returns the centre square of the bitmap it shows (no zoom or pan).
package com.githang.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {
    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The centre square of the shown bitmap, or null when no bitmap is shown. */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }
}

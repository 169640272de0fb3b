/*
 * Supplies the mask bitmap for the masked-image base class: an opaque black, anti-aliased oval
 * stretched to the view's full bounds on an otherwise transparent ARGB canvas, so a square view
 * gets a circle and a non-square one an ellipse.
 */
package cn.lanbebex.CouponView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

	public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
    public Bitmap createOvalMask() {
        // The view's current size is read here, so call this only after layout; a zero width or
        // height makes Bitmap.createBitmap throw.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
        float width = getWidth();
        float height = getHeight();
        RectF oval = new RectF(0, 0, width, height);
        maskCanvas.drawOval(oval, maskPaint);
        return mask;
    }

}

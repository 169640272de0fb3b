/*
 * Draws the image drawable clipped to a mask bitmap that a subclass supplies. onDraw paints the
 * drawable into an offscreen layer, draws the mask over it with DST_IN so drawable pixels survive
 * only where the mask is opaque, then restores the layer onto the view. The mask is built lazily
 * and kept until its size no longer matches the view.
 */
package cn.lanbebex.CouponView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 透过子类给出的遮罩显示图片
 */
public abstract class MaskedImage extends ImageView {
	/**
	 * DST_IN keeps the destination (the drawable) where the source (the mask) has alpha, scaled by
	 * that alpha.
	 */
	private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private Paint paint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called from onDraw whenever the cached mask is missing, recycled or a different size than
	 * the view, so a bitmap of another size is rebuilt on every draw.
	 */
	public abstract Bitmap createOvalMask();

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(false);
			paint.setXfermode(MASK_XFERMODE);
		}
		// The separate layer limits DST_IN to the drawable just painted; drawing the mask straight
		// onto the view canvas would also cut away what lies beneath the view.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		// For example, after a resize from 100x100 to 200x200 the cached mask fails the size test
		// and is recreated.
		if (mask == null || mask.isRecycled() || mask.getWidth() != getWidth() || mask.getHeight() != getHeight()) {
			mask = createOvalMask();
		}
		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(saveCount);
	}
}

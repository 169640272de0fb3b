/*
 * An ImageView that clips its drawing to a rounded rectangle. The pixel radius is set from dp by
 * init in the constructors, or set directly by setRadius, and onDraw rebuilds the clip path from
 * the current size on every draw.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角为圆角的图片（头像等）。圆角半径默认 5dp，可用 setRadius 修改。
 */
public class RoundAngleFImageView extends ImageView {

    /**
     * Reused on every draw so that onDraw does not allocate.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    protected float radius;

    public RoundAngleFImageView(Context context) {
        super(context);
        init(context, 5);
    }

    public RoundAngleFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 5);
    }

    public RoundAngleFImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, 5);
    }

    protected void init(Context context, float radiusDp) {
        // Converts dp to pixels, e.g. 5dp at density 3 gives 15px. Protected so subclasses can
        // call it again with their own radius.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 圆角半径（像素）
     */
    public void setRadius(float radiusPx) {
        this.radius = radiusPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping completely.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saves and restores the canvas so the clip does not carry over to anything drawn later on
        // it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

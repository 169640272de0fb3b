/*
 * Draws a ring progress indicator: a full gray ring, a colored arc starting at 12 o'clock that
 * covers progress/max of the circle, and the whole-number percentage in the center. The colors are
 * fixed fields. The accessors are synchronized and setProgress redraws with postInvalidate, so
 * progress can be updated from a worker thread.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 progress/max 的彩色圆弧，中间显示百分比。
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int roundColor = Color.parseColor("#e5e5e5");
    private int roundProgressColor = Color.parseColor("#ff4007");
    private int textColor = Color.parseColor("#ff4007");
    private int max = 100;
    /**
     * Starts at 0, so a new bar shows an empty ring and "0%".
     */
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float roundWidth = 3 * density;
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view. For a 100px view at
        // density 2, the stroke is 6px and the radius is 47px.
        float radius = Math.min(centreX, centreY) - roundWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centreX, centreY, radius, paint);

        paint.setColor(roundProgressColor);
        oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        // -90 starts the arc at the top. The sweep is 360 × progress / max, so 30 of 100 gives 108
        // degrees, clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        // The paint is shared with the ring drawing, so the stroke and style are reset before
        // drawing the text.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(radius * 0.6f);
        // Truncated, not rounded, so 2 of 3 shows "66%".
        String text = (int) (100f * progress / max) + "%";
        float textWidth = paint.measureText(text);
        // Moving the baseline down by a third of the text size roughly centers the digits
        // vertically.
        canvas.drawText(text, centreX - textWidth / 2, centreY + paint.getTextSize() / 3, paint);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max <= 0) {
            // Zero and negative values are rejected because onDraw divides by max.
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度（超出 0..max 时取边界），可在非主线程调用。
     */
    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped against the current max, e.g. 150 with max 100 stores
        // 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        // postInvalidate schedules the redraw on the main thread, so this can be called from any
        // thread.
        postInvalidate();
    }
}

// Stand-in for the VideoProgressBar widget of the maker's own library
// com.dalvadex.videorecord_lib, which is absent from the tree: a ring drawn around the record
// button, filled by setProgress() up to mMaxProgress steps; reaching the end calls
// OnProgressEndListener once. setCancel(true) clears the ring until the next positive progress.
package com.dalvadex.videorecord_lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VideoProgressBar extends View {
    public interface OnProgressEndListener {
        void onProgressEndListener();
    }

    public long mMaxProgress = 300;
    private int progress;
    private boolean cancel = true;
    private OnProgressEndListener onProgressEndListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnProgressEndListener(OnProgressEndListener listener) {
        onProgressEndListener = listener;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        if (cancel) {
            progress = 0;
        }
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress > 0) {
            cancel = false;
        }
        invalidate();
        if (!cancel && mMaxProgress > 0 && progress >= mMaxProgress && onProgressEndListener != null) {
            onProgressEndListener.onProgressEndListener();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cancel || progress <= 0 || mMaxProgress <= 0) {
            return;
        }
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360f * Math.min(progress, mMaxProgress) / mMaxProgress, false, paint);
    }
}

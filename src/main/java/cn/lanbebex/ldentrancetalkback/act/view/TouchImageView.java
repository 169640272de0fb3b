/*
 * An image viewer with pinch zoom, panning and a double-tap toggle, all applied through one Matrix
 * with the MATRIX scale type. currentScale is the zoom relative to the fit-center baseline and is
 * kept between 1 and 4. fitCenter resets to that baseline whenever the drawable or the size
 * changes. After each zoom or drag, fixTranslation centers the image or pulls its edges back.
 * canScrollHorizontally reports how much room is left to pan, so ExtendedViewPager can decide
 * between turning the page and panning.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的图片（图墙大图）。未放大时横向滑动交给外层 ViewPager。
 */
public class TouchImageView extends ImageView {

    /**
     * These limits are relative to the fitted image, not to the drawable's pixels.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * One matrix is changed in place and applied again with setImageMatrix after each change.
     */
    private final Matrix matrix = new Matrix();
    /**
     * 1 means fitted. Only fitCenter and scaleBy change it.
     */
    private float currentScale = 1f;
    private final PointF last = new PointF();
    /**
     * True from DOWN until UP, CANCEL or any finger lifting. After a pinch, panning therefore
     * stops until the next DOWN.
     */
    private boolean dragging;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Kept in a separate field because setOnClickListener is overridden. onTouchEvent never calls
     * super, so ImageView's own click handling never runs.
     */
    private OnClickListener clickListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the ratio since the last scale event, e.g. 1.05 per move, so
                // zooming builds up step by step.
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(TouchImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From any zoom, a double tap resets to the fitted view; from the fitted view, it
                // zooms 2× about the tap point.
                if (currentScale > MIN_SCALE) {
                    fitCenter();
                } else {
                    scaleBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new drawable resets the zoom. During construction the width is still 0, so
        // fitCenter returns before using the matrix.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change fits the image again and discards any zoom.
        fitCenter();
    }

    /**
     * 还原：图片等比缩放后居中放入控件。
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // Gives up until the view is laid out and the drawable reports a real size.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio. A 1000×500 image in a 500×500 view scales by 0.5 to
        // 500×250 and is offset 125px down.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // The baseline counts as 1 even though the matrix itself holds a scale of 0.5 in that
        // example.
        currentScale = 1f;
        setImageMatrix(matrix);
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        // Clamps the result. At 3.5 a factor of 1.5 would give 5.25, so the factor becomes 4/3.5 ≈
        // 1.14 and the scale ends at 4.
        float target = currentScale * factor;
        if (target < MIN_SCALE) {
            factor = MIN_SCALE / currentScale;
        } else if (target > MAX_SCALE) {
            factor = MAX_SCALE / currentScale;
        }
        currentScale *= factor;
        // Scaling about the focus point keeps the spot under the fingers in place.
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    private RectF getImageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's rectangle through the matrix to get where the image lies on screen.
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片比控件小时居中，比控件大时不露出空白。
     */
    private void fixTranslation() {
        RectF rect = getImageBounds();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int w = getWidth();
        int h = getHeight();
        // An axis narrower than the view is centered. A wider one has a gap at an edge closed: an
        // 800px-wide image in a 500px view with left at 50 gets dx = -50.
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * 放大后图片在 direction 方向（负为向左看、正为向右看）还有内容可拖动时为 true。
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageBounds();
        // Unzoomed images never report room to pan, so the pager turns the page.
        if (rect == null || currentScale <= MIN_SCALE) {
            return false;
        }
        if (direction < 0) {
            // The 1px margin absorbs float rounding after fixTranslation has aligned the edges.
            return rect.left < -1;
        }
        return rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, before the drag handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed and not mid-pinch, so a pinch does not also drag the
                // image.
                if (dragging && !scaleDetector.isInProgress() && currentScale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                // The anchor is updated even without a pan, so the image does not jump when
                // panning resumes.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Consumes every event so that this view receives the rest of the gesture after DOWN.
        return true;
    }
}

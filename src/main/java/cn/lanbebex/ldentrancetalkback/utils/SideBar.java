/*
 * Draws a vertical column of index labels and turns touches on it into label selections. onDraw
 * and indexAt share one layout: slots are the view height divided by the 27 default labels, and
 * the column is centred unless the labels would overflow, in which case the slots shrink to fill
 * the height. dispatchTouchEvent maps each touch through indexAt and tracks the highlighted label
 * in choose; lifting or cancelling clears it.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条。手指按住滑动时回调所在字母，并在 setTextView 给的 TextView 中放大显示。
 */
public class SideBar extends View {

    /** 默认的索引字母 */
    private static final String[] DEFAULT_LABELS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private String[] labels = DEFAULT_LABELS;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted label, or -1 when none. onDraw colours it, and dispatchTouchEvent
     * compares against it so the listener fires only on a change.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按下时放大显示当前字母的 TextView
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * 替换索引字母；传 null 时恢复 A-Z 和 #。
     */
    public void setLabels(String[] labels) {
        this.labels = labels == null ? DEFAULT_LABELS : labels;
        // The selection is cleared because the old index may point past the end of the new array
        // or to a different label.
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Slot height uses the default count even for custom labels, so short lists keep the same
        // spacing. With height 540 the slots are 20 pixels, and 10 labels start at (540 - 200) / 2
        // = 170. With 30 labels the column would overflow, so the slots become 540 / 30 = 18 from
        // top 0.
        int singleHeight = height / DEFAULT_LABELS.length;
        int top = (height - singleHeight * labels.length) / 2;
        if (top < 0) {
            singleHeight = height / labels.length;
            top = 0;
        }
        for (int i = 0; i < labels.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.8f));
            float xPos = width / 2f - paint.measureText(labels[i]) / 2f;
            // The baseline sits at the bottom of each slot, and the text size is the smaller of
            // 70% of the slot and 80% of the width.
            float yPos = top + singleHeight * i + singleHeight;
            canvas.drawText(labels[i], xPos, yPos, paint);
            // reset clears the paint after every label, which is why colour, typeface,
            // anti-aliasing and size are set again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        int c = indexAt(event.getY());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(Color.parseColor("#20000000"));
                // Down and move act only when the index has changed and lies inside the labels, so
                // holding still on one label calls the listener once.
                if (oldChoose != c && c >= 0 && c < labels.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(labels[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(labels[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true consumes the down event too, so the later moves and the up event keep
        // arriving here.
        return true;
    }

    private int indexAt(float y) {
        if (labels.length == 0) {
            return -1;
        }
        int height = getHeight();
        // This layout must stay in step with onDraw, or touches map to the wrong labels.
        int singleHeight = height / DEFAULT_LABELS.length;
        int top = (height - singleHeight * labels.length) / 2;
        if (top < 0) {
            singleHeight = height / labels.length;
            top = 0;
        }
        // A view shorter than the label count gives a zero slot height; -1 avoids dividing by
        // zero.
        if (singleHeight <= 0) {
            return -1;
        }
        // The cast truncates toward zero, so a touch less than one slot above the first label
        // still gives 0. With top 170 and slot 20, y 160 gives -0.5, which casts to 0.
        return (int) ((y - top) / singleHeight);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

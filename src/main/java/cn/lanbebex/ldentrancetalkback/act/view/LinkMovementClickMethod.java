/*
 * Maps a touch on DOWN and UP to the ClickableSpan under it. The span is highlighted on DOWN, and
 * on UP onClick runs only if the press was shorter than the long-press timeout. downTime links the
 * two events, and one shared instance serves every TextView using it, so the field holds the
 * latest DOWN from any of them. Touches off a span clear the selection and return false, so the
 * TextView's own handlers still run.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 让文字中的 ClickableSpan 可点：短按片段时调用片段的 onClick；长按（交给长按监听）或点在片段外时不调用，
 * 也不消费事件，TextView 自己的点击、长按照常生效。
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * Lazily created and not synchronized, so it is only meant to be used from the main thread.
     */
    private static LinkMovementClickMethod sInstance;

    private long downTime;

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to layout coordinates by removing the padding and adding
            // the current scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            // The x bound rejects taps past the end of a short line, where getOffsetForHorizontal
            // would still snap to that line's last character.
            if (link.length != 0 && x <= layout.getLineRight(line)) {
                if (action == MotionEvent.ACTION_UP) {
                    // A press held past the timeout is left to the long-click listener; it only
                    // clears the highlight here.
                    if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        link[0].onClick(widget);
                    }
                    Selection.removeSelection(buffer);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Consumes DOWN and UP only when they land on a span.
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return false;
    }
}

/*
 * TextView subclass whose three constructors all call init to set up single-line marquee
 * scrolling.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯标题：不需要获得焦点就一直横向滚动。
 */
public class AutoHorizontalScrollTextView extends TextView {

    public AutoHorizontalScrollTextView(Context context) {
        super(context);
        init();
    }

    public AutoHorizontalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoHorizontalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView only runs its marquee while focused; always reporting focus lets it scroll without
     * real focus, so several of these views can scroll at the same time.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}

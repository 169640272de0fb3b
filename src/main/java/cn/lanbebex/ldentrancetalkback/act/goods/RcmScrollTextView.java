/*
 * Adds no behaviour to ScrollTextView. All three constructors forward to it, so single-line
 * ellipsizing and the timed rotation through setList items are inherited unchanged.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片墙/视频页促销品栏的滚动提示，与 {@link ScrollTextView} 相同。
 */
public class RcmScrollTextView extends ScrollTextView {

    public RcmScrollTextView(Context context) {
        super(context);
    }

    public RcmScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcmScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

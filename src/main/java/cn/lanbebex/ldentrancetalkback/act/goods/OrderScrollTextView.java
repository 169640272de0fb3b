/*
 * Behaves exactly like ScrollTextView. Each constructor only forwards its arguments, so the
 * single-line, end-ellipsized setup and the rotation logic come from the parent.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 确定订单页的滚动提示，与 {@link ScrollTextView} 相同。
 */
public class OrderScrollTextView extends ScrollTextView {

    public OrderScrollTextView(Context context) {
        super(context);
    }

    public OrderScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

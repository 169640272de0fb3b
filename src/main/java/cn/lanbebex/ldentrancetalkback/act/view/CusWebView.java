/*
 * A WebView that asks its parents to stop intercepting on every touch event, so an enclosing
 * scroll container or pager does not take the gesture and the page scrolls itself.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 放在弹出层、滚动容器里的 WebView：触摸时不让父容器拦截，网页自己滚动。
 */
public class CusWebView extends WebView {

    public CusWebView(Context context) {
        super(context);
    }

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Requested on every event rather than once, because a parent ViewGroup clears this
            // flag when each gesture starts and ends.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}

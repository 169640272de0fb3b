/*
 * Keeps the given view's height equal to the bottom of the window's visible frame whenever a
 * layout pass changes that value, so content above the soft keyboard stays reachable. Each global
 * layout measures the visible bottom, compares it with the root view's height, and rewrites the
 * captured layout params before requesting a new layout.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏（透明状态栏）时 adjustResize 不生效的修正：软键盘弹出/收起时把给定视图的高度改为窗口可见区域的高度。
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize check.
     */
    private int usableHeightPrevious;
    private final ViewGroup.LayoutParams frameLayoutParams;

    public static void assistActivity(View content) {
        if (content == null) {
            return;
        }
        new AndroidBug5497Workaround(content);
    }

    private AndroidBug5497Workaround(View content) {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Read once after the listener is added; if the view has no params yet, no resizing ever
        // happens.
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious && frameLayoutParams != null) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when more than a quarter of the root height is hidden:
            // root 1920 with visible bottom 1100 gives a difference of 820, above 480, so the
            // height becomes 1100.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}

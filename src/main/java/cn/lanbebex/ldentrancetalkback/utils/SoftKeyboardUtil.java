/*
 * Detects the soft keyboard by listening to global layouts of the activity's decor view and
 * comparing the view's height with the visible window frame.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：比较窗口可见区域与根视图高度的差值。
 */
public class SoftKeyboardUtil {

    /**
     * 为 activity 的窗口注册监听；键盘高度变化（弹出、收起或高度改变）时回调 listener。
     * 可见区域比根视图矮出屏幕高度的 1/5 以上才算键盘弹出。
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout always reports a state. After that, the listener
            // fires only when the computed height changes.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int keyboardHeight = height - rect.bottom;
                if (keyboardHeight < 0) {
                    keyboardHeight = 0;
                }
                if (previousKeyboardHeight != keyboardHeight) {
                    // The keyboard counts as shown only when the visible frame is at most 80% of
                    // the view height. With height 1920, frame top 72 and bottom 1100, the ratio
                    // is 1028 / 1920 ≈ 0.54, so the keyboard is visible with height 820. A zero
                    // view height is treated as hidden.
                    boolean hide = height == 0 || (double) displayHeight / height > 0.8;
                    if (listener != null) {
                        listener.onSoftKeyBoardChange(hide ? 0 : keyboardHeight, !hide);
                    }
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }

    public interface OnSoftKeyboardChangeListener {
        /**
         * @param softKeybardHeight 键盘高度（像素），收起时为 0
         * @param visible           键盘是否显示
         */
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }
}

/*
 * One static helper that makes a view visible and plays a scale animation on it.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 红包、活动图标的弹出动画
 */
public class AnimateUtil {

    /**
     * 显示 view，并从 0 放大到原大小（略带回弹）。
     */
    public static void createRedAni(Context context, View view) {
        if (view == null) {
            return;
        }
        // Visibility is set before the animation starts so the growth can be seen; a null view was
        // already ignored above.
        view.setVisibility(View.VISIBLE);
        // Both axes go from 0 to 1 around the view's centre (0.5 relative to itself) over 400 ms;
        // OvershootInterpolator carries it briefly past full size before it settles.
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        scale.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scale);
    }
}

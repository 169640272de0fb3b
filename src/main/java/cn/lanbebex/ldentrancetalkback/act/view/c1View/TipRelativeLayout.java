/*
 * A RelativeLayout that acts as a drop-down notice. showTips sets titleHeight as the top padding,
 * then slides the view in from above its resting place. After a wait, hideTips slides it back up,
 * hides it and calls the registered callback. The caller sets titleHeight and the callback before
 * showTips. The whole cycle lasts about 400 + 2000 + 400 ms.
 */
package cn.lanbebex.ldentrancetalkback.act.view.c1View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 顶部弹出提示条：showTips 时从上方滑入到标题栏下方，停留约 2 秒后滑出并隐藏，结束时回调 AnimationEndCallback。
 */
public class TipRelativeLayout extends RelativeLayout {

    private static final long IN_TIME = 400;
    private static final long STAY_TIME = 2000;

    private int titleHeight;
    private AnimationEndCallback animationEnd;

    public TipRelativeLayout(Context context) {
        super(context);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 提示条顶部离屏幕顶端的距离（像素），小于 0 时按 0 处理。
     */
    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight < 0 ? 0 : titleHeight;
    }

    public void setAnimationEnd(AnimationEndCallback animationEnd) {
        this.animationEnd = animationEnd;
    }

    public void showTips() {
        // Only the top padding changes, so the content sits titleHeight pixels below the view's
        // top edge while the other paddings keep their layout values.
        setPadding(getPaddingLeft(), titleHeight, getPaddingRight(), getPaddingBottom());
        setVisibility(View.VISIBLE);
        // Y moves from -1 to 0 of the view's own height: a view 120 px tall starts 120 px above
        // its resting place and ends on it.
        TranslateAnimation in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(IN_TIME);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The stay timer starts only after the slide-in ends, and hideTips then runs
                // through the view's own message queue.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTips();
                    }
                }, STAY_TIME);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(in);
    }

    private void hideTips() {
        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(IN_TIME);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation without fill-after puts the view back at its resting place
                // when it ends, so GONE here keeps it from showing again; the callback runs only
                // after the view is hidden.
                setVisibility(View.GONE);
                if (animationEnd != null) {
                    animationEnd.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }

    public interface AnimationEndCallback {
        void onAnimationEnd();
    }
}

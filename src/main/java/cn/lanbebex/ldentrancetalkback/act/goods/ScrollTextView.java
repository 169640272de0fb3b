/*
 * Rotates a single-line text view through a list of strings. setList loads the items and shows the
 * first; startScroll schedules a main-thread runnable that every three seconds moves to the next
 * item and slides it in from below. Rotation needs at least two items. setList always stops it, so
 * callers restart it with startScroll after each new list, and detaching from the window stops it
 * too.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销品上的滚动提示（如"某某 正在去购买"）：setList 给出各条，startScroll 后每隔几秒向上换一条。
 */
public class ScrollTextView extends TextView {

    private static final long INTERVAL_MS = 3000L;
    private static final long ANIM_MS = 400L;

    private final List<String> list = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without rescheduling if scrolling was turned off or the list emptied.
            if (!scrolling || list.isEmpty()) {
                return;
            }
            // Wraps around: with three items, index 2 goes to (2+1)%3 = 0.
            index = (index + 1) % list.size();
            showCurrent(true);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setList(List<String> items) {
        stopScroll();
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        index = 0;
        showCurrent(false);
    }

    public void startScroll() {
        // Calling this while already running does nothing, so the runnable is never queued twice.
        // With 0 or 1 item there is nothing to rotate.
        if (scrolling || list.size() < 2) {
            return;
        }
        scrolling = true;
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    private void showCurrent(boolean animate) {
        setText(list.isEmpty() ? "" : StringUtils.decode(list.get(index)));
        if (animate) {
            AnimationSet set = new AnimationSet(true);
            // Slides the text up from one own height below (y from 1.0 to 0 relative to the view)
            // while it fades in, both over 400 ms.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(ANIM_MS);
            startAnimation(set);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}

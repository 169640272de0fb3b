/*
 * Styles a TextView in code as a red, rounded count badge with white centered text. Every
 * constructor runs init, so views built in code and views inflated from layout look the same.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红底白字的圆形数字角标（新朋友数等）。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#ff3b30"));
        // A 9dp radius with an 18dp minimum size makes a one-digit badge a circle and longer text
        // a pill. At density 2 that is an 18px radius and a 36px minimum.
        bg.setCornerRadius(9 * density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        // Horizontal padding only, so multi-digit counts widen the badge while its height stays at
        // the minimum.
        int pad = (int) (5 * density);
        setPadding(pad, 0, pad, 0);
    }
}

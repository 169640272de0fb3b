/*
 * A RoundAngleFImageView with 10dp corners. Each constructor lets the parent set 5dp and then
 * calls init again to replace it with 10dp.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角矩形图片（圆角 10dp），用于竞猜、红包弹窗中的头像；其余同 RoundAngleFImageView。
 */
public class RoundRectCornerImageView extends RoundAngleFImageView {

    public RoundRectCornerImageView(Context context) {
        super(context);
        // Has to run after super, because the parent constructor has already set the 5dp radius.
        init(context, 10);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 10);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, 10);
    }
}

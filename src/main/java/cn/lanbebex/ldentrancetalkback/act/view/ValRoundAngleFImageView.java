/*
 * A RoundAngleFImageView whose three constructors each run the matching super constructor and then
 * call init with the context and 8. Views built in code and views inflated from XML therefore get
 * the same setting.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大圆角（8dp）的图片，用于首页列表和商品图；其余同 RoundAngleFImageView。
 */
public class ValRoundAngleFImageView extends RoundAngleFImageView {

    public ValRoundAngleFImageView(Context context) {
        super(context);
        init(context, 8);
    }

    public ValRoundAngleFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 8);
    }

    public ValRoundAngleFImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, 8);
    }
}

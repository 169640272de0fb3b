/*
 * A subclass of SquareImageView that adds no behavior: it inherits the height-equals-width
 * measuring and gives those grid cells their own type name.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 推荐、直播间图片宫格用的正方形图片，同 SquareImageView。
 */
public class SquareRecmtImageView extends SquareImageView {

    public SquareRecmtImageView(Context context) {
        super(context);
    }

    public SquareRecmtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRecmtImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

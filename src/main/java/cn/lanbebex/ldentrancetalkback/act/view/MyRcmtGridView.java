/*
 * A subclass of MyGridView that adds no behavior: it inherits the height that grows to fit every
 * row and gives those grids their own type name.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 推荐、投票列表项中的图片宫格，同 MyGridView（按内容撑开高度）。
 */
public class MyRcmtGridView extends MyGridView {

    public MyRcmtGridView(Context context) {
        super(context);
    }

    public MyRcmtGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRcmtGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

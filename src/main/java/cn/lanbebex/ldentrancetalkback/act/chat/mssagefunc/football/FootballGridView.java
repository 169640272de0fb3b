/*
 * Asks for its full content height on every measure, so the grid never scrolls by itself.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.football;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 射门游戏的球门格子：展开全部行、不滚动的 GridView。
 */
public class FootballGridView extends GridView {

    public FootballGridView(Context context) {
        super(context);
    }

    public FootballGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootballGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE is shifted right by 2 because a MeasureSpec holds the size in 30 bits; AT_MOST
        // with that size lets the grid take the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

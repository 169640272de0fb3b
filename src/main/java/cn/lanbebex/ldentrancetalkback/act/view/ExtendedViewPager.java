/*
 * A ViewPager that asks a TouchImageView page whether it can still pan, so a zoomed image is
 * dragged across before the pager turns the page.
 */
package cn.lanbebex.ldentrancetalkback.act.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图墙用的 ViewPager：当前页的 TouchImageView 放大后还能横向拖动时，先让图片拖动，不翻页。
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // dx is the finger's movement, and the content moves the other way. A swipe left (dx <
            // 0) therefore asks whether the image can scroll right (direction > 0).
            return v.canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}

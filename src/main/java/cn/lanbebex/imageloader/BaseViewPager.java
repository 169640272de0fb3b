/*
 * ViewPager that can stop claiming drags: while scrollable is false, onInterceptTouchEvent returns
 * false, so touches are left to child views instead of being taken for paging. scrollable starts
 * as true.
 */
package cn.lanbebex.imageloader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
	
    private boolean scrollable = true;


    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (!scrollable)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }

    public void setScrollable(boolean able) {
    	scrollable = able;
    }

}

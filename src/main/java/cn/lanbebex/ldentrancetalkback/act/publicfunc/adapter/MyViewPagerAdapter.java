/*
 * Serves pages straight from a caller-owned list of views: each page object is the view itself,
 * added to the pager on demand and removed when destroyed.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成的 View 作为各页的 ViewPager 适配器（表情、功能面板分页）。
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    /**
     * The context is ignored.
     */
    public MyViewPagerAdapter(List<View> views, android.content.Context context) {
        this(views);
    }

    public MyViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The list is read live, so callers must call notifyDataSetChanged after changing it; a
        // null list gives no pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any previous container before
        // being added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

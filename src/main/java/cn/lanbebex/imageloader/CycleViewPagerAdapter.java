/*
 * Serves the carousel's prebuilt ImageViews as pager pages, one per entry. It wires each tap to
 * the pager's listener with the matching description.
 */
package cn.lanbebex.imageloader;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 轮播页的适配器，每页一个 ImageView
 */
public class CycleViewPagerAdapter extends PagerAdapter {
	private CycleViewPager cycleViewPager;

	public CycleViewPagerAdapter(CycleViewPager cycleViewPager) {
		this.cycleViewPager = cycleViewPager;
	}

	@Override
	public int getCount() {
		return cycleViewPager.imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, because instantiateItem returns the view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = (ImageView) cycleViewPager.imageViews.get(position);
		if (cycleViewPager.listener != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In looping mode the index is currentPosition minus one, so page 1, where
					// AutoScrollHandler jumps back to, gives description 0.
					int index = cycleViewPager.isLooping() ? cycleViewPager.currentPosition - 1 : position;
					Object info = null;
					// An out-of-range index passes null info, but the raw index still goes to the
					// listener.
					if (cycleViewPager.descriptions != null && index >= 0 && index < cycleViewPager.descriptions.size()) {
						info = cycleViewPager.descriptions.get(index);
					}
					cycleViewPager.listener.onImageClick(info, index, v);
				}
			});
		}
		// A view can have only one parent, so it is detached from any earlier container before it
		// is added again.
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}
}

/*
 * Fragment that shows a list of ImageViews in a BaseViewPager, with dots below it, and can loop
 * and auto-scroll. onCreateView must run before setData or setAutoPlay, because those use the
 * layouts and the handler it creates. setLooping or setAutoPlay must come before setData, because
 * setData reads isLooping to size the dots and to offset the start page. After that, the
 * page-change callbacks map the selected page to a dot and, once scrolling settles, jump to the
 * mapped page without animation.
 */
package cn.lanbebex.imageloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.lanbebex.ldentrancetalkback.R;

@SuppressLint("NewApi")
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener
{

	BaseViewPager viewPager;
	private CycleViewPagerAdapter adapter;
	// 装载点
	private ImageView[] indicators;
	private FrameLayout contentLayout;
	private LinearLayout indicatorLayout;

	List descriptions;
	ScrollHandler autoScrollHandler;
	private BaseViewPager outerPager;
	ImageCycleListener listener;
	List imageViews = new ArrayList();
	/**
	 * Delay in milliseconds that setAutoPlay uses when it posts the auto-scroll task; the default
	 * is five seconds.
	 */
	int intervalMs = 5000;

	/**
	 * Page the pager returns to when a scroll settles; onPageSelected sets it and, when looping,
	 * maps the end pages onto real ones.
	 */
	int currentPosition = 0;
	/** 是否在滚动 */
	boolean isDragging = false;

	// 默认不循环
	private boolean isLooping = false;
	// 是否自动滚动
	boolean autoPlay = false;

	final Runnable autoScrollTask = new AutoScrollRunnable(this);

	/**
	 * Resets every dot to normal, then marks the selected one; an index past the end leaves no dot
	 * selected.
	 */
	private void updateIndicator(int selctedposition)
	{
		for (int index = 0; index < indicators.length; index++)
		{
			indicators[index].setBackgroundResource(R.drawable.point_normal);
		}

		if (indicators.length > selctedposition)
			indicators[selctedposition].setBackgroundResource(R.drawable.point_select);
	}

	public void setIndicatorBottomCenter()
	{
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}

	public boolean isLooping()
	{
		return isLooping;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, null);
		viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
		contentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewager_indicator);
		autoScrollHandler = new AutoScrollHandler(this, getActivity());
		return view;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	public void setData(List imageViews, List descriptions, ImageCycleListener listener)
	{
		setData(imageViews, descriptions, listener, 0);
	}

	public void setData(List imageViews, List descriptions, ImageCycleListener listener, int currentPosition)
	{
		this.listener = listener;
		this.descriptions = descriptions;
		this.imageViews.clear();

		// An empty list hides the whole content and returns. The adapter is told the list changed;
		// the dots from an earlier call are left as they were.
		if (imageViews.size() == 0)
		{
			contentLayout.setVisibility(View.GONE);
			if (adapter != null)
				adapter.notifyDataSetChanged();
			return;
		}
		contentLayout.setVisibility(View.VISIBLE);

		for (Iterator iterator = imageViews.iterator(); iterator.hasNext();)
		{
			this.imageViews.add((android.widget.ImageView) iterator.next());
		}

		int count = imageViews.size();
		indicators = new ImageView[count];
		if (isLooping)
		{
			// When looping, the first and last pages act as wrap-around pages with no dot of their
			// own, so 5 pages give 3 dots.
			indicators = new ImageView[count - 2];
		}
		indicatorLayout.removeAllViews();
		for (int i = 0; i < indicators.length; i++)
		{
			View v = LayoutInflater.from(this.getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.image_indicator);
			indicators[i] = imageView;
			indicatorLayout.addView(v);
		}
		adapter = new CycleViewPagerAdapter(this);
		updateIndicator(0);

		viewPager.setOffscreenPageLimit(3);
		
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);

		if (currentPosition < 0 || currentPosition >= imageViews.size())
		{
			currentPosition = 0;
		}
		// With looping, index 0 is a wrap-around page, so a requested position of 0 shows item 1.
		if (isLooping)
		{
			currentPosition = currentPosition + 1;
		}
		viewPager.setCurrentItem(currentPosition);

	}

	@Override
	public void onPageSelected(int position)
	{
		int count = imageViews.size();
		currentPosition = position;
		// Example with 5 pages: count becomes 4. Landing on page 0 maps to page 3 and dot 2,
		// landing on page 4 maps to page 1 and dot 0, and page 2 stays page 2 with dot 1.
		if (isLooping)
		{
			count = count - 1;
			if (position == 0)
			{
				currentPosition = count - 1;
			}
			else if (position == count)
			{
				currentPosition = 1;
			}
			position = currentPosition-1;
		}
		updateIndicator(position);

	}

	/** 空闲的滚动状态 */
	private static final int SCROLL_STATE_IDLE = 0;
	/** 最后一次滚动的时间 */
	long lastScrollTime = 0;
	int startId = 100, endId = 101;

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			isDragging = true;
		}
		else
		{
			// The pager moves only when scrolling goes idle, without animation, to
			// currentPosition; this turns a stop on a wrap-around page into the matching real
			// page. The outer pager, if set, gets swiping back, and the time is recorded.
			if (state == SCROLL_STATE_IDLE)
			{
				if (outerPager != null)
					outerPager.setScrollable(true);
				lastScrollTime = System.currentTimeMillis();
				viewPager.setCurrentItem(currentPosition, false);
			}
			isDragging = false;
		}

	}

	public void setInterval(int interval)
	{
		intervalMs = interval;
	}

	public void setLooping(boolean isLooping)
	{
		this.isLooping = isLooping;
	}

	/**
	 * This also turns looping on whatever the argument is, and it needs the handler from
	 * onCreateView. With autoPlay true, the scroll task is posted after intervalMs.
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		this.isLooping=true;
		if(autoPlay)
		{
			autoScrollHandler.postDelayed(autoScrollTask, intervalMs);
		}
	}

}

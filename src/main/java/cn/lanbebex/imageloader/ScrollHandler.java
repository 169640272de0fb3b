/*
 * Base carousel handler bound to the main looper, so its messages run on the UI thread no matter
 * where it is created.
 */
package cn.lanbebex.imageloader;

import android.os.Handler;
import android.os.Looper;

/**
 * 轮播翻页的 Handler，运行在主线程
 */
public class ScrollHandler extends Handler {
	CycleViewPager cycleViewPager;

	public ScrollHandler(CycleViewPager cycleViewPager) {
		super(Looper.getMainLooper());
		this.cycleViewPager = cycleViewPager;
	}
}

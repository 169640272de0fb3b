/*
 * Carousel timer that reposts itself. It stops once the activity is gone or finishing, or when
 * autoPlay is off.
 */
package cn.lanbebex.imageloader;

/**
 * 自动轮播任务：未在拖动且距上次滚动已满间隔时翻页，然后再次定时
 */
public class AutoScrollRunnable implements Runnable {
	private CycleViewPager cycleViewPager;

	public AutoScrollRunnable(CycleViewPager cycleViewPager) {
		this.cycleViewPager = cycleViewPager;
	}

	@Override
	public void run() {
		CycleViewPager pager = cycleViewPager;
		if (pager.getActivity() != null && !pager.getActivity().isFinishing() && pager.autoPlay) {
			long now = System.currentTimeMillis();
			// A page turn is skipped while dragging or just after a scroll. With intervalMs 4000
			// it fires only when more than 3500 ms have passed since lastScrollTime.
			if (!pager.isDragging && now - pager.lastScrollTime > pager.intervalMs - 500) {
				pager.autoScrollHandler.sendEmptyMessage(pager.startId);
			}
			pager.autoScrollHandler.postDelayed(pager.autoScrollTask, pager.intervalMs);
		}
	}
}

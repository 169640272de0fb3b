/*
 * Moves the carousel on main-thread messages. startId advances one page with animation. In looping
 * mode, reaching the last page schedules endId, which jumps back to page 1 without animation.
 */
package cn.lanbebex.imageloader;

import android.content.Context;
import android.os.Message;

/**
 * 自动翻页：收到 startId 翻到下一页，endId 回到当前页
 */
public class AutoScrollHandler extends ScrollHandler {
	Context context;

	public AutoScrollHandler(CycleViewPager cycleViewPager, Context context) {
		super(cycleViewPager);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		CycleViewPager pager = cycleViewPager;
		if (pager.imageViews.size() == 0) {
			return;
		}
		if (msg.what == pager.startId) {
			int max = pager.imageViews.size();
			// With 5 pages, from position 3 this moves to 4, the last page. When looping,
			// currentPosition is then reset to 0, and 500 ms later endId jumps to page 1.
			int position = (pager.currentPosition + 1) % max;
			pager.viewPager.setCurrentItem(position, true);
			if (position == max - 1 && pager.isLooping()) {
				// 翻到末尾的复制页后回到第一页
				pager.currentPosition = 0;
				sendEmptyMessageDelayed(pager.endId, 500);
			}
		} else if (msg.what == pager.endId) {
			pager.viewPager.setCurrentItem(pager.isLooping() ? 1 : 0, false);
		}
	}
}

/*
 * Records the last visible row while scrolling. When scrolling stops with the footer reached, it
 * asks RiZhi3Activity to load the next page.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 滚到列表底部且上一页是满页时加载下一页
 */
public class RiZhi3ScrollListener implements AbsListView.OnScrollListener {
	private RiZhi3Activity activity;
	private Adapter adapter;
	private int lastVisibleIndex = 0;

	public RiZhi3ScrollListener(RiZhi3Activity activity, Adapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Four conditions must all hold: scrolling has stopped, the footer at adapter.getCount()
		// is visible, loadProgress is not showing, and the list holds at least startIndex +
		// pageSize items. With startIndex 0 and pageSize 20, 20 items trigger loadMore but 13 do
		// not.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex >= adapter.getCount()
				&& activity.loadProgress.getVisibility() != View.VISIBLE
				&& adapter.getCount() >= activity.startIndex + activity.pageSize) {
			activity.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一个可见项的位置（页脚位于 adapter.getCount()）
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}
}

/*
 * Pager listener that writes straight into MachineActivity's fields. It slides the tab indicator
 * while the pages scroll, recolours the tab labels, and records selectedIndex. It assumes exactly
 * two tabs, each half the screen wide.
 */
package cn.lanbebex.opendoor;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * 翻页时移动标签下的指示线，选中页的标签文字变蓝
 */
public class MachinePageChangeListener implements ViewPager.OnPageChangeListener {
	private MachineActivity activity;

	public MachinePageChangeListener(MachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.tabLineImage.getLayoutParams();
		int tabWidth = activity.screenWidth / 2;
		// For example, with screenWidth 1080 each tab is 540 wide, so position 0 with offset 0.5
		// puts the line at leftMargin 270, halfway between the tabs.
		lp.leftMargin = (int) ((position + positionOffset) * tabWidth);
		activity.tabLineImage.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		activity.resetTabColors();
		if (position == 0) {
			activity.usualTextView.setTextColor(Color.BLUE);
		} else {
			activity.allTextView.setTextColor(Color.BLUE);
		}
		// selectedIndex is set only after the colours change, so it always matches the highlighted
		// tab.
		activity.selectedIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

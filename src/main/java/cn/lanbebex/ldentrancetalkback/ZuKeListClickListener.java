/*
 * Switches the apply-as-tenant screen from the owner form to the building list. It then loads
 * rooms for the stored "username" value.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;

/**
 * 显示可申请的楼栋列表
 */
public class ZuKeListClickListener implements View.OnClickListener {
	private ToBeZuKeActivity activity;

	public ZuKeListClickListener(ToBeZuKeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The two panels are shown one at a time; ZuKeMemberClickListener does the reverse swap.
		activity.huzhuScroll.setVisibility(View.GONE);
		activity.buildLayout.setVisibility(View.VISIBLE);
		activity.requestRooms(BackstageProperty.Creat().getValueStrPreferences(activity, "username"));
	}
}

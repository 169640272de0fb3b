/*
 * Switches back from the building list to the apply-by-owner-phone form, without making any
 * request.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 显示按户主电话申请的表单
 */
public class ZuKeMemberClickListener implements View.OnClickListener {
	private ToBeZuKeActivity activity;

	public ZuKeMemberClickListener(ToBeZuKeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buildLayout.setVisibility(View.GONE);
		activity.huzhuScroll.setVisibility(View.VISIBLE);
	}
}

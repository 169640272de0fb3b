/*
 * Declining the prize only finishes PrizeActivity and sends nothing to the server.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 放弃领奖
 */
public class PrizeNoClickListener implements View.OnClickListener {
	private PrizeActivity activity;

	public PrizeNoClickListener(PrizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Closes the coupon QR code screen when its close view is tapped.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 关闭优惠券二维码界面
 */
public class CloseClickListener2 implements View.OnClickListener {
	private UseCouponsActivity activity;

	public CloseClickListener2(UseCouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Back button for MyRoomsActivity; it only finishes the screen, with no save or refresh.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 返回：关闭我的房间界面
 */
public class RoomsBackClickListener implements View.OnClickListener {
	private MyRoomsActivity activity;

	public RoomsBackClickListener(MyRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Starts adding a room by opening the dialog that asks which role the user is applying as.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;

/**
 * 添加房间：先选择申请的身份
 */
public class AddRoomClickListener implements View.OnClickListener {
	private MyRoomsActivity activity;

	public AddRoomClickListener(MyRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDegreeDialog(activity);
	}
}

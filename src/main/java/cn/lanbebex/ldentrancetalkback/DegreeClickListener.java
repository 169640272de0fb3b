/*
 * Handles the choice in the role dialog by opening the matching application screen for owner,
 * member or tenant.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 选择申请身份：0 户主，1 成员，2 租客
 */
public class DegreeClickListener implements DialogInterface.OnClickListener {
	private MyRoomsActivity activity;
	private Context context;

	public DegreeClickListener(MyRoomsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		switch (which) {
		case 0:
			intent.setClass(activity, ToBeHuZhuActivity.class);
			break;
		case 1:
			intent.setClass(activity, ToBeChengYuanActivity.class);
			break;
		case 2:
			intent.setClass(activity, ToBeZuKeActivity.class);
			break;
		default:
			// Any other index leaves the intent unused and opens nothing.
			return;
		}
		activity.startActivity(intent);
	}
}

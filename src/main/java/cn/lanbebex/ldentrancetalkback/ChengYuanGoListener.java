/*
 * First step of the join-as-member flow: checks that both the owner's phone and the applicant's
 * name are filled, then asks the activity to load the owner's rooms.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.Toast;

/**
 * 填好户主电话和本人姓名后，取户主名下的房间
 */
public class ChengYuanGoListener implements View.OnClickListener {
	private ToBeChengYuanActivity activity;

	public ChengYuanGoListener(ToBeChengYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String masterPhone = activity.masterPhoneEdit.getText().toString().trim();
		String myName = activity.myNameEdit.getText().toString().trim();
		// Both values are trimmed first, so input made only of spaces counts as empty and stops
		// here.
		if (masterPhone.length() == 0 || myName.length() == 0) {
			Toast.makeText(activity, "请填写户主电话和您的姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the phone is passed on; the name is read again from its field when the room choice
		// is confirmed.
		activity.requestJoinRoom(masterPhone);
	}
}

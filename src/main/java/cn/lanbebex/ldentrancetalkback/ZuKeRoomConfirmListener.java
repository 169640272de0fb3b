/*
 * Runs when the room dialog is confirmed. It joins the ticked room ids and sends a join request
 * with the owner phone and name from the form.
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

import cn.lanbebex.util.RoomItem;
import cn.lanbebex.web.WebService;

/**
 * 确认所选房间，提交申请（房间号以逗号分隔）
 */
public class ZuKeRoomConfirmListener implements DialogInterface.OnClickListener {
	private ToBeZuKeActivity activity;
	/**
	 * Must be the same list, in the same order, that the dialog showed, because index i pairs
	 * rooms.get(i) with checked[i].
	 */
	private List rooms;

	public ZuKeRoomConfirmListener(ToBeZuKeActivity activity, List rooms) {
		this.activity = activity;
		this.rooms = rooms;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuilder roomIds = new StringBuilder();
		for (int i = 0; i < rooms.size(); i++) {
			if (activity.checked[i]) {
				// A comma goes only between ids. For example, ids 101, 102, 205 with items 0 and 2
				// ticked give "101,205".
				if (roomIds.length() != 0) {
					roomIds.append(",");
				}
				roomIds.append(((RoomItem) rooms.get(i)).getRoomId());
			}
		}
		// With nothing ticked no request is sent, and the user is asked to pick a room.
		if (roomIds.length() == 0) {
			Toast.makeText(activity, "请选择房间", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.sendJoinRequest(activity.masterPhoneEdit.getText().toString().trim(),
				activity.myNameEdit.getText().toString().trim(), roomIds.toString(),
				WebService.WebServiceCreat().getAndroidCode(activity));
	}
}

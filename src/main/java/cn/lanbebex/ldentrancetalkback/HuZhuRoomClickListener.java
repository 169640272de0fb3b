/*
 * Tapping a room in the owner screen's list at once submits an ownership request for it under the
 * logged-in account.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.AdapterView;

import cn.lanbebex.ldentrancetalkback.bluetool.BackstageProperty;
import cn.lanbebex.util.RoomItem;
import cn.lanbebex.utils.AppData;

/**
 * 点选房间即申请成为该房间户主
 */
public class HuZhuRoomClickListener implements AdapterView.OnItemClickListener {
	private ToBeHuZhuActivity activity;

	public HuZhuRoomClickListener(ToBeHuZhuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes activity.rooms directly, so that list must keep the adapter's
		// order.
		RoomItem room = (RoomItem) activity.rooms.get(position);
		// The owner id is the stored login username and the name comes from AppData; nothing is
		// asked of the user.
		activity.submitHuzhuRequest(BackstageProperty.Creat().getValueStrPreferences(activity, "username"),
				AppData.instance().getName(), room.getRoomId());
	}
}

/*
 * Applies for a room when an item in the building list is tapped. It uses the typed name, or the
 * stored account name if the field is empty.
 */
package cn.lanbebex.ldentrancetalkback;

import android.view.View;
import android.widget.AdapterView;

import cn.lanbebex.util.RoomItem;
import cn.lanbebex.utils.AppData;
import cn.lanbebex.web.WebService;

/**
 * 点选楼栋即申请入住
 */
public class ZuKeBuildClickListener implements AdapterView.OnItemClickListener {
	private ToBeZuKeActivity activity;

	public ZuKeBuildClickListener(ToBeZuKeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.rooms directly, so the list adapter must show those rooms in
		// the same order.
		RoomItem room = (RoomItem) activity.rooms.get(position);
		String name = activity.myNameEdit.getText().toString().trim();
		// A blank name field falls back to AppData's name, so the request never carries an empty
		// name from this path.
		if (name.length() == 0) {
			name = AppData.instance().getName();
		}
		activity.sendBuildRequest(room.getRoomId(), name, WebService.WebServiceCreat().getAndroidCode(activity));
	}
}

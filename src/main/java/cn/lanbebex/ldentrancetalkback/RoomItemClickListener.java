/*
 * Opens SetShunXuActivity for the clicked room and passes the row position as "num".
 */
package cn.lanbebex.ldentrancetalkback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击房间：打开该房间的成员呼叫顺序
 */
public class RoomItemClickListener implements AdapterView.OnItemClickListener {
	private MyRoomsActivity activity;

	public RoomItemClickListener(MyRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SetShunXuActivity.class);
		// Only the row index is passed, not a room id, so it identifies the room only while both
		// screens use the same list order.
		intent.putExtra("num", position);
		activity.startActivity(intent);
	}
}

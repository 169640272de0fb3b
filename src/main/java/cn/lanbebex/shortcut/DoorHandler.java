/*
 * Runs on the thread that created it and applies the door list from DoorLoadThread to
 * DoorActivity: it regroups the list, rebuilds the group keys, refreshes the adapter, hides the
 * spinner and expands every group.
 */
package cn.lanbebex.shortcut;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 门列表取回后按分组显示，没有门时显示“暂无数据”
 */
public class DoorHandler extends Handler {
	static final int MSG_DOORS = 1;

	private DoorActivity activity;

	public DoorHandler(DoorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ignores other message codes, and messages that arrive before the adapter exists.
		if (msg.what != MSG_DOORS || activity.adapter == null) {
			return;
		}
		List doors = (List) msg.obj;
		activity.doorList = doors;
		activity.groupMap = DoorActivity.groupByKey(doors);
		activity.itemList = new ArrayList(activity.groupMap.keySet());
		activity.adapter.notifyDataSetChanged();
		activity.progressBar.setVisibility(View.GONE);
		// The empty view shows only when zero doors came back, which includes a failed load.
		activity.emptyView.setVisibility(doors.size() == 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < activity.itemList.size(); i++) {
			activity.expandableListView.expandGroup(i);
		}
	}
}

/*
 * Returns false, so the click is not consumed and the ExpandableListView performs its default
 * expand or collapse.
 */
package cn.lanbebex.shortcut;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击分组：展开或收起
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	private DoorActivity activity;

	public GroupClickListener(DoorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}

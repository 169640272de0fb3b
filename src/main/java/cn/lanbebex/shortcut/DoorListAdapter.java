/*
 * Feeds an ExpandableListView from DoorActivity's shared state: itemList holds the group keys in
 * order, and groupMap maps each key to its list of DoorInfo. DoorHandler replaces both and calls
 * notifyDataSetChanged, after which every method here reads them again. Tapping a door starts
 * SetIcoActivity with that door's name and machineId.
 */
package cn.lanbebex.shortcut;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import cn.lanbebex.model.DoorInfo;

/**
 * 分组的门列表；点击门打开创建桌面快捷方式的界面
 */
public class DoorListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private DoorActivity activity;
	private int mode;

	public DoorListAdapter(Context context, DoorActivity activity, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.mode = mode;
	}

	/**
	 * Resolves a group position to its door list through itemList and then groupMap; for example,
	 * position 1 reads itemList.get(1) and looks that key up in groupMap.
	 */
	private List children(int groupPosition) {
		return (List) activity.groupMap.get(activity.itemList.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		// Before the first load itemList is null, so the list reports no groups and asks for no
		// children.
		return activity.itemList == null ? 0 : activity.itemList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.itemList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are only positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when no recycled one is offered; otherwise the given row is
			// reused and only its text is reset.
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(getGroup(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final DoorInfo door = (DoorInfo) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(door.getName());
		// The listener is attached on every bind, so a recycled row always opens the door it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SetIcoActivity.class);
				intent.putExtra("doorName", door.getName());
				intent.putExtra("machineId", door.getMachineId());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

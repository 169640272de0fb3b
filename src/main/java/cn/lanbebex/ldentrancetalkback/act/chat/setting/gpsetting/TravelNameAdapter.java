/*
 * Supplies the grouped trip names from TravelListActivity to an ExpandableListView. It works
 * directly on the activity's `letters` list, so the activity calls notifyDataSetChanged after
 * changing that list. Tapping a name calls act.returnResult, and the last group is drawn as the
 * "other" row that calls act.goEditTravelName.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravel;
import cn.lanbebex.ldentrancetalkback.model.group.setting.ComTravelLetter;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import java.util.List;

public class TravelNameAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Same list object as TravelListActivity.letters, not a copy.
	 */
	List<ComTravelLetter> letters;

	TravelListActivity act;
	private AlertDialog myDialog;

	public TravelNameAdapter(TravelListActivity act,
			List<ComTravelLetter> contactLfs) {
		this.letters = contactLfs;
		this.act = act;

		mInflater = LayoutInflater.from(this.act);
	}

	public int getGroupCount() {
		return letters.size();
	}

	public int getChildrenCount(int groupPosition) {
		return letters.get(groupPosition).getCtLetter().size();
	}

	public Object getGroup(int groupPosition) {
		return letters.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return letters.get(groupPosition).getCtLetter().get(childPosition);
	}

	/**
	 * Ids are just list positions.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGpHolder viewGpHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_letter_group_travelname, parent, false);
			viewGpHolder = new ViewGpHolder();
			viewGpHolder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			viewGpHolder.ll_other = (LinearLayout) convertView
					.findViewById(R.id.ll_other);

			convertView.setTag(viewGpHolder);
		} else {
			viewGpHolder = (ViewGpHolder) convertView.getTag();
		}
		ComTravelLetter gateLetter = letters.get(groupPosition);
		// The last group relies on sortTravel putting the "other" group at the end. It shows no
		// label and uses the ll_other row as its click target.
		if (groupPosition == letters.size() - 1) {
			viewGpHolder.tv_letter.setText("");
			viewGpHolder.ll_other.setVisibility(View.VISIBLE);
			viewGpHolder.ll_other.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.goEditTravelName();
				}
			});
		} else {
			// Recycled views may come from the last group, so ll_other is hidden again here.
			viewGpHolder.ll_other.setVisibility(View.GONE);
			String letter = gateLetter.getFirstLetter();
			if (!StringUtils.isEmpty(letter)) {
				viewGpHolder.tv_letter.setText(letter);
			} else {
				viewGpHolder.tv_letter.setText("");
			}
		}

		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewNameHolder viewNameHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_child_item_travel,
					parent, false);
			viewNameHolder = new ViewNameHolder();
			viewNameHolder.view_top_line = convertView
					.findViewById(R.id.view_top_line);
			viewNameHolder.tv_travel_name = (TextView) convertView
					.findViewById(R.id.tv_travel_name);

			convertView.setTag(viewNameHolder);
		} else {
			viewNameHolder = (ViewNameHolder) convertView.getTag();
		}
		List<ComTravel> ctl = letters.get(groupPosition).getCtLetter();
		ComTravel person = null;
		if (ctl != null && ctl.size() > 0) {
			person = ctl.get(childPosition);
		}
		// The name view stores its ComTravel in its tag, and the click handler reads it from
		// there, so each recycled view reports the item it currently shows.
		if (person != null) {
			if (!StringUtils.isEmpty(person.getName())) {
				viewNameHolder.tv_travel_name.setText(person.getName());
				viewNameHolder.tv_travel_name.setTag(person);
				viewNameHolder.tv_travel_name
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								ComTravel person = (ComTravel) v.getTag();
								if (person != null
										&& !StringUtils.isEmpty(person
												.getName())) {
									act.returnResult(person.getName());
								}
							}
						});

			} else {
				viewNameHolder.tv_travel_name.setText("");
				viewNameHolder.tv_travel_name.setTag(null);
				viewNameHolder.tv_travel_name.setOnClickListener(null);
				viewNameHolder.tv_travel_name.setOnLongClickListener(null);
			}
		}
		// The divider above the item appears only on the first child of each group.
		if (childPosition == 0) {
			viewNameHolder.view_top_line.setVisibility(View.VISIBLE);
		} else {
			viewNameHolder.view_top_line.setVisibility(View.INVISIBLE);
		}

		return convertView;

	}

	static class ViewNameHolder {
		public TextView tv_travel_name;
		public View view_top_line;
	}

	static class ViewGpHolder {
		public TextView tv_letter;
		public LinearLayout ll_other;
	}

}

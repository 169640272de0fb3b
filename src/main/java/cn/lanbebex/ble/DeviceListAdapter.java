/*
 * Backs a plain one-line ListView with the names list it is given. The list is kept by reference,
 * so callers add to it and then call notifyDataSetChanged to refresh the rows.
 */
package cn.lanbebex.ble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索到的门禁名称列表
 */
public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List names;

	public DeviceListAdapter(Context context, List names) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; a recycled row just
			// gets its text replaced. String.valueOf lets any element type, including null, be
			// shown.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(names.get(position)));
		return convertView;
	}
}

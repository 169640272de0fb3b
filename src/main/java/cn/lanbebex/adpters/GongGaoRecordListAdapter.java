/*
 * Lists announcements in the platform's two-line item layout. Each row is a map: its "context"
 * value fills the first line and its "time" value the second. Callers fill the public ItemsInfos
 * list directly, and getCount reads its size.
 */
package cn.lanbebex.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公告列表Adapter
 */
public class GongGaoRecordListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Public and mutable, so the list view reflects changes only when it next asks for the count
	 * and rows.
	 */
	public List<HashMap<String, String>> ItemsInfos = new ArrayList<HashMap<String, String>>();// 要显示的信息

	public GongGaoRecordListAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
	}

	static class ViewHolder {
		TextView context;// 公告内容
		TextView time;// 时间
	}

	@Override
	public int getCount() {
		return ItemsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Caches both TextViews on the first inflation so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
			holder = new ViewHolder();
			holder.context = (TextView) convertView.findViewById(android.R.id.text1);
			holder.time = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> ItemsInfo = ItemsInfos.get(position);
		// A map without the key yields null for that line.
		holder.context.setText(ItemsInfo.get("context"));
		holder.time.setText(ItemsInfo.get("time"));
		return convertView;
	}
}

/*
 * Fills each unlock record row with the door name, unlock method, time and opener, all taken from
 * one ItemsInfos map. The list shows exactly as many rows as ItemsInfos holds maps.
 */
package cn.lanbebex.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开锁记录列表Adapter
 */
public class KaiSuoRecordListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Each map is read by the keys doorname, type, time and name. A missing key passes null to
	 * setText.
	 */
	public List<HashMap<String, String>> ItemsInfos = new ArrayList<HashMap<String, String>>();// 要显示的信息

	public KaiSuoRecordListAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);

	}

	// 用来保存 ViewItem内的控件 以便提高效率
	static class ViewHolder {
		TextView doorName;// 门名称
		TextView type;// 类型
		TextView time;// 开锁时间
		TextView kaiSuoZhe;// 开锁者
	}

	@Override
	public int getCount() {
		return ItemsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row. A recycled row reuses the
		// ViewHolder stored in its tag, and all four fields are rewritten below, so no old text
		// survives.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kaisuorecord_list_item, null);
			holder = new ViewHolder();
			holder.doorName = (TextView) convertView.findViewById(R.id.menming);
			holder.type = (TextView) convertView.findViewById(R.id.fangshi);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.kaiSuoZhe = (TextView) convertView.findViewById(R.id.kaisuozhe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> ItemsInfo = ItemsInfos.get(position);

		final String doorNameTxt = ItemsInfo.get("doorname");// 门名称
		final String typeTxt = ItemsInfo.get("type");// 开锁方式
		final String time = ItemsInfo.get("time");// 开锁时间
		final String kaiSuoZhetxt = ItemsInfo.get("name");// 开锁者

		// 显示数据
		holder.doorName.setText(doorNameTxt);
		holder.type.setText(typeTxt);
		holder.time.setText(time);
		holder.kaiSuoZhe.setText(kaiSuoZhetxt);
		return convertView;
	}

}

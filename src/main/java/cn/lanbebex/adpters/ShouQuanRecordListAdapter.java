/*
 * Renders authorization records. Each ItemsInfos map gives one row with the granting user, the
 * time, the receiving user and a result word chosen from the numeric flag.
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
 * 授权记录列表Adapter
 */
public class ShouQuanRecordListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Maps are read by masterName, time, userName and flag, and flag must be an integer string.
	 */
	public List<HashMap<String, String>> ItemsInfos = new ArrayList<HashMap<String, String>>();// 要显示的信息

	public ShouQuanRecordListAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);

	}

	// 用来保存 ViewItem内的控件 以便提高效率
	static class ViewHolder {
		TextView gaoJi;// 高级
		TextView time;// 时间
		TextView diJi;// 低级
		TextView jieGuo;// 授权or撤销
	}

	@Override
	public int getCount() {
		return ItemsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fresh rows are inflated and their four TextViews cached in a ViewHolder tag. Recycled
		// rows take the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shouquanrecord_list_item, null);
			holder = new ViewHolder();
			holder.gaoJi = (TextView) convertView.findViewById(R.id.gaoji);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.diJi = (TextView) convertView.findViewById(R.id.diji);
			holder.jieGuo = (TextView) convertView.findViewById(R.id.jieguo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> ItemsInfo = ItemsInfos.get(position);

		final String gaoJiTxt = ItemsInfo.get("masterName");// 高级
		final String time = ItemsInfo.get("time");// 时间
		final String diJiTxt = ItemsInfo.get("userName");// 低级
		final String flag = ItemsInfo.get("flag");// 状态（1授权，2撤销）
		// A null or non-numeric flag throws NumberFormatException here.
		final int f = Integer.parseInt(flag);
		// Flag 1 shows the shouquan string and flag 2 the chexiao string. Other values leave
		// jieGuo with whatever text the reused row already held.
		if (f == 1) {
			holder.jieGuo.setText(R.string.shouquan);
		} else if (f == 2) {
			holder.jieGuo.setText(R.string.chexiao);
		}
		// 显示数据
		holder.gaoJi.setText(gaoJiTxt);
		holder.time.setText(time);
		holder.diJi.setText(diJiTxt);
		
		return convertView;
	}

}

/*
 * Builds one call record row per ItemsInfos map, showing the caller, the time and the callee. A
 * ViewHolder cached in each row's tag avoids repeated lookups when rows are recycled.
 */
package cn.lanbebex.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电话记录列表Adapter
 */
public class PhoneRecordListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Each map needs a type key plus callName, responseName and time.
	 */
	public List<HashMap<String, String>> ItemsInfos = new ArrayList<HashMap<String, String>>();// 要显示的信息

	public PhoneRecordListAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);

	}

	// 用来保存 ViewItem内的控件 以便提高效率
	static class ViewHolder {
		TextView boDaFang;// 拨打方
		Button luyin1;// 录音
		TextView time;// 时间
		TextView jieTingFang;// 接听方
		Button luyin2;// 录音
	}

	@Override
	public int getCount() {
		return ItemsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonerecord_list_item, null);
			holder = new ViewHolder();
			holder.boDaFang = (TextView) convertView.findViewById(R.id.bodafang);
			holder.luyin1 = (Button) convertView.findViewById(R.id.luyin1);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.jieTingFang = (TextView) convertView.findViewById(R.id.jietingfang);
			holder.luyin2 = (Button) convertView.findViewById(R.id.luyin2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, String> ItemsInfo = ItemsInfos.get(position);

		// type must be present, because a null type makes type.equals throw NullPointerException.
		final String type = ItemsInfo.get("type");// 电话类型
		String boDaTxt = "";
		String jieTingTxt = "";
		// Types 1 and 2 read the same keys. Any other type leaves both names as empty strings, so
		// for example type 3 shows a blank caller and callee but still shows the time.
		if (type.equals("1")) {
			boDaTxt = ItemsInfo.get("callName");// 拨打方
			jieTingTxt = ItemsInfo.get("responseName");// 接听方

		} else if (type.equals("2")) {
			boDaTxt = ItemsInfo.get("callName");// 拨打方
			jieTingTxt = ItemsInfo.get("responseName");// 接听方
		}

		final String time = ItemsInfo.get("time");// 时间

		// 显示数据
		holder.boDaFang.setText(boDaTxt);
		holder.time.setText(time);
		holder.jieTingFang.setText(jieTingTxt);
		return convertView;

	}

}

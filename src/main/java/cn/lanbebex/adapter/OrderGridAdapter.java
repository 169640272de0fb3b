/*
 * Fills a grid with one ImgButton cell per member. setData replaces the list, and getView picks
 * the avatar, label and text color from the member's type, then shows or hides the call-order
 * badge based on getPrior. The list starts empty, and setData does not notify the grid itself.
 */
package cn.lanbebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.lanbebex.custom_widgets.ImgButton;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.util.Member;

/**
 * 呼叫顺序网格：每格一个成员，显示姓名和呼叫顺序
 */
public class OrderGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List members = new ArrayList();

	public OrderGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List members) {
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgButton holder;
		// The ImgButton found in a newly inflated cell is stored as the tag, so recycled cells
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder = (ImgButton) convertView.findViewById(R.id.imgbutton);
			convertView.setTag(holder);
		} else {
			holder = (ImgButton) convertView.getTag();
		}
		Member member = (Member) members.get(position);
		// A type that does not parse, such as null or non-numeric text, leaves 0 and falls to the
		// last branch, which shows the member's name.
		int type = 0;
		try {
			type = Integer.parseInt(member.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Types 4 and 6 replace the name with a pending-review label in grey; every other type
		// shows the name in darker text with the second avatar.
		if (type == 4) {
			holder.setImageResource(R.drawable.touxiang);
			holder.setTextViewText1(R.string.shenheing);
			holder.setTextColor(Color.parseColor("#868686"));
		} else if (type == 6) {
			holder.setImageResource(R.drawable.touxiang);
			holder.setTextViewText1(R.string.wuyeshenheing);
			holder.setTextColor(Color.parseColor("#868686"));
		} else {
			holder.setImageResource(R.drawable.touxiang2);
			holder.setTextColor(Color.parseColor("#434343"));
			holder.setTextViewText1(member.getName());
		}
		// A prior of 0 or less hides the badge, while a prior of 2 shows "2". The text is cleared
		// when hidden so a recycled cell does not keep the previous member's number.
		if (member.getPrior() > 0) {
			holder.setPriorText(String.valueOf(member.getPrior()));
			holder.showPriorText();
		} else {
			holder.setPriorText("");
			holder.hidePriorText();
		}
		return convertView;
	}
}

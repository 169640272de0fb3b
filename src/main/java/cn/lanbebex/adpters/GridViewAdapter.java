/*
 * Supplies grid cells built from ItemsInfos, one cell per map. Each cell shows an ImgButton whose
 * icon and label depend on the map's numeric memberType. Callers fill ItemsInfos directly.
 */
package cn.lanbebex.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lanbebex.custom_widgets.ImgButton;
import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.utils.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Each map is read by the keys memberType and memberName, and memberType must hold an integer
	 * string.
	 */
	public List<HashMap<String, String>> ItemsInfos = new ArrayList<HashMap<String, String>>();// 要显示的信息

	public GridViewAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return ItemsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgButton holder;
		// A cell is inflated only when no recycled view is offered. Its ImgButton is kept as the
		// view's tag, so a reused cell skips the findViewById lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder = (ImgButton) convertView.findViewById(R.id.imgbutton);
			convertView.setTag(holder);
		} else {
			holder = (ImgButton) convertView.getTag();
		}
		final HashMap<String, String> ItemsInfo = ItemsInfos.get(position);
		final String status = ItemsInfo.get("memberType");
		final String name = ItemsInfo.get("memberName");
		
		// A missing or non-numeric memberType makes parseInt throw NumberFormatException while the
		// grid is drawn.
		int state = Integer.parseInt(status);
		//如果成员状态位4,则显示审核状态信息
		if (state == 4) {
			holder.setImageResource(R.drawable.touxiang);
			holder.setTextViewText1(R.string.shenheing);
			holder.setTextColor(Color.parseColor("#868686"));
		}else if(state==6){
			//物业审核状态
			holder.setImageResource(R.drawable.touxiang);
			holder.setTextViewText1(R.string.wuyeshenheing);
			holder.setTextColor(Color.parseColor("#868686"));
		} else {
			//显示成员状态
			holder.setImageResource(R.drawable.touxiang2);
			holder.setTextColor(Color.parseColor("#434343"));
			holder.setTextViewText1(name);
			// Only states other than 4 and 6 reach here. The AppData flag chooses between a grey
			// background with setFlag(false) and a cleared background with the prior text emptied
			// and hidden.
			if(AppData.instance().isPressedSetPrior()){
				holder.setBackgroundColor(Color.parseColor("#eaeaea"));
				holder.setFlag(false);
			}else{
				holder.setBackgroundDrawable(null);
				holder.setPriorText("");
				holder.hidePriorText();
			}
		}
		

		return convertView;
	}
	
	

}

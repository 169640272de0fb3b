/*
 * Binds contacts to rows for the pick list, showing a letter header on the first row of each
 * sort-letter group and a divider line on the others. Group detection relies on
 * SectionIndexer-style methods that compare first-character codes, so the list must already be
 * sorted by sort letter. A tap hands the row's contact back to ComContactAct.returnSelectContact.
 * A single row without an oid is treated as the placeholder and drawn empty.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.choosefriend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ComContactAdapter extends BaseAdapter implements SectionIndexer {

	/**数据**/
	private List<Contact> list = null;
	
	private ComContactAct fmt;
	
	//UI
	private Context mContext;

	/****图片管理***/
	private ImageLoader mLoader;
	DisplayImageOptions head_options;
	
	Intent intent;
	
	/**
	 * The activity serves as both the inflation context and the receiver of row taps.
	 */
	public ComContactAdapter(MyApp app,ComContactAct fmt, List<Contact> list) {
		this.fmt    = fmt;
		this.mContext 	= fmt;
		this.list 	    = list;
		/*********** 图片管理  ****************/
		mLoader = ImageLoader.getInstance();
		head_options = ImageUtil.getHeadOptionsInstance();
		intent = new Intent(mContext,ComSearchContactAct.class);
	}

	/**
	 * 当ListView中数据改变后，就根据新的列表来更新List数据
	 * 
	 * @param list
	 */
	public void updateListView(List<Contact> list) {
		// Replaces the list reference and redraws; it does not copy the given list.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final Contact mContent = list.get(position);
		final ViewHolder holder;
		
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_com_contacts, null);
			holder.tv_first_char = (TextView) view
					.findViewById(R.id.tv_first_char);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.ll_contact_info = (LinearLayout)view.findViewById(R.id.ll_contact_info);
			holder.view_line = view.findViewById(R.id.view_line);
			holder.ll_friend_info = (LinearLayout)view.findViewById(R.id.ll_friend_info);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Detects the placeholder: a single row with an empty oid hides the row content and skips
		// binding.
		if(getCount() ==1 && StringUtils.isEmpty(mContent.getOid())){
			holder.ll_contact_info.setVisibility(View.GONE);
			return view;
		}else{
			holder.ll_contact_info.setVisibility(View.VISIBLE);
		}
		
		//点击列表触发
		holder.ll_friend_info.setTag(mContent);
		// The contact is read from the view's tag, so a recycled row reports the contact it
		// currently shows.
		holder.ll_friend_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contact cnt = (Contact)v.getTag();
				fmt.returnSelectContact(cnt);
			}
		});
		
				
		// Any letter outside the character class is rewritten to "#" on the model itself before
		// grouping.
		if(!mContent.getSortLetters().matches("[(A-Z)]")){
			mContent.setSortLetters("#");
		}
		// Section is the character code of the row's sort letter, for example 'B' gives 66.
		int section = getSectionForPosition(position);//当前列首字母分组

		// In a sorted list A, A, B, row 2 has section 66, and the first row with 'B' is 2, so it
		// shows the header. Row 1 has section 65, but the first 'A' is at 0, so it shows the
		// divider instead.
		if (position == getPositionForSection(section) && !StringUtils.isEmpty(mContent.getSortLetters())) {
			// 根据首字母的Ascii值来获取第一个字母
			// position == getPositionForSection(section)
			// 判断是否要显示首字母
			
				holder.tv_first_char.setVisibility(View.VISIBLE);
				holder.tv_first_char.setText(mContent.getSortLetters());
				holder.view_line.setVisibility(View.GONE);
		} else {
			holder.tv_first_char.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.VISIBLE);
		}
		
		// The label falls back from name to phone number to empty, and the empty case also clears
		// text left on a recycled view.
		if (!StringUtils.isEmpty(mContent.getNm())) {
			holder.tv_name.setText(mContent.getNm());
		} else if (!StringUtils.isEmpty(mContent.getTel())) {
			holder.tv_name.setText(mContent.getTel());
		} else {
			holder.tv_name.setText("");
		}
		
		// With no image URL, the default head is set, which also replaces any avatar left on a
		// recycled view.
		if(!StringUtils.isEmpty(mContent.getImg())){
			mLoader.displayImage(mContent.getImg(), holder.iv_head,
					head_options);
		}else{
			holder.iv_head.setImageResource(R.drawable.head_no);
		}
		
		return view;
	}

	final static class ViewHolder {
		//pinnedListView样式
		LinearLayout ll_contact_info; //整个布局
		TextView tv_first_char; 
		View view_line;
		ImageView iv_head;
		TextView tv_name;
		LinearLayout ll_friend_info;//点击好友
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Expects a non-empty sort letter; getView turns missing or odd letters into "#" before
		// this is called.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match; an empty or null letter counts as "#".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if(sortStr == null || sortStr.length() == 0){
				sortStr = "#";
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is provided; the side bar calls getPositionForSection with a letter
		// directly.
		return null;
	}

}

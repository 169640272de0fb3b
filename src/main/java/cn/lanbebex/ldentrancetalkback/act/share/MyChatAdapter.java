/*
 * Binds a list of SyLR entries to list rows, reusing each row's views through a ViewHolder kept in
 * the row's tag. Each row shows the entry's name and a one-character avatar with a randomly chosen
 * color pair. Entries of type "25", "22" or "10" show an image avatar instead of the character
 * avatar. Only type "25" also shows a group badge. Taps on a row's info area are passed to the
 * IMyChatListener with the row position.
 */
package cn.lanbebex.ldentrancetalkback.act.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

public class MyChatAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getView read whatever the caller's list holds at the time
	 * of the call.
	 */
	private List<SyLR> list;
	private IMyChatListener myChatListener;
	private Context mContext;
	
	public MyChatAdapter(Context mContext,List<SyLR> list,IMyChatListener myChatListener) {
	    this.list = list;
	    this.myChatListener = myChatListener;
	    this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
	    return list.size();
	}

	@Override
	public Object getItem(int position) {
	    return list.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // The position doubles as the id, so ids follow row order rather than identifying an
	    // entry.
	    return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
	    // A new row is inflated and its views looked up once; recycled rows get their holder back
	    // from the tag, so every field below must be reset on each bind.
	    if (convertView == null) {
	        holder = new ViewHolder();
	        LayoutInflater infalter = LayoutInflater.from(mContext);
	        convertView = infalter.inflate(R.layout.act_contact_my_group_item, null);
	        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_1);
	        holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head_1);
	        holder.ll_gp_info = (LinearLayout) convertView.findViewById(R.id.ll_gp_info);
	        holder.view_line = convertView.findViewById(R.id.view_line);
	        holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
	        holder.iv_icon_s = (ImageView) convertView.findViewById(R.id.iv_icon_s);
	        convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder) convertView.getTag();
	    }
	    holder.position = position;
	    SyLR gp = list.get(position);
	    
	    // The placeholder is written into the entry itself, so the list data changes and later
	    // binds of this row skip this step.
	    if (StringUtils.isEmpty(gp.getNm())) {
	    	gp.setNm(mContext.getString(R.string.lb_unknow));
		}
	    holder.tv_name.setText(gp.getNm());

	    //显示名字
	    char[] stringToCharArray = gp.getNm().toCharArray();
	    String firstName = null;
	    // Takes the first Chinese character anywhere in the name, otherwise the upper-cased first
	    // character; for example "Tom李" gives "李" and "bob" gives "B".
	    for (int i = 0; i < stringToCharArray.length; i++) {
	    	if (StringUtils.isChinese(stringToCharArray[i])) {
	    		firstName = String.valueOf(stringToCharArray[i]);
	    		break;
	    	}
	    }
	    if (StringUtils.isEmpty(firstName)) {
	    	firstName = String.valueOf(stringToCharArray[0]).toUpperCase();
		}
	    holder.tv_head.setText(firstName);
	    
	    //随机选择首字的颜色和背景
	    Random r = new Random();
	    // A new Random on each bind means a row's color can change whenever it is redrawn. The
	    // same index is used for gpTxColor, so that list needs at least as many entries as
	    // gpNmColor.
	    int index = r.nextInt(Const.gpNmColor.size());
	    if (index >= Const.gpNmColor.size()) {
			index = 0;
		}
	    holder.tv_head.setTextColor(mContext.getResources().getColor(Const.gpTxColor.get(index)));
	    holder.tv_head.setBackgroundResource(Const.gpNmColor.get(index));
	    
	    // The listener is replaced on every bind so it captures this bind's position; the message
	    // id is always passed as "".
	    holder.ll_gp_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				myChatListener.onItemClick(position, "");
			}

		});
	    
	    //显示头像
	    if ("25".equals(gp.getTp())) {
	    	// For type "25", the official flag only decides the fallback drawable when there is no
	    	// icon; both icon branches load with the same options.
	    	holder.iv_head.setVisibility(View.VISIBLE);
	    	holder.tv_head.setVisibility(View.INVISIBLE);
	    	if (!StringUtils.isEmpty(gp.getIco())) {
	    		if (!StringUtils.isEmpty(gp.getIsOffical()) && "Y".equals(gp.getIsOffical())) {
	    			ImageLoader.getInstance().displayImage(gp.getIco(),holder.iv_head, ImageUtil.getHeadFOptionsInstance());
	    		}else {
	    			ImageLoader.getInstance().displayImage(gp.getIco(),holder.iv_head, ImageUtil.getHeadFOptionsInstance() );
	    		}
			}else {
				if (!StringUtils.isEmpty(gp.getIsOffical()) && "Y".equals(gp.getIsOffical())) {
					holder.iv_head.setImageResource(R.drawable.head_no_f); 	
				}else {
					holder.iv_head.setImageResource(R.drawable.head_no);
				}
			}
		}else if("22".equals(gp.getTp())){
			// Type "22" loads with the non-F head options and always falls back to head_no.
			holder.iv_head.setVisibility(View.VISIBLE);
			holder.tv_head.setVisibility(View.INVISIBLE);
			if (!StringUtils.isEmpty(gp.getIco())) {
				ImageLoader.getInstance().displayImage(gp.getIco(), holder.iv_head,ImageUtil.getHeadOptionsInstance());
        	}else {
        		holder.iv_head.setImageResource(R.drawable.head_no); 
        	}
		}else if ("10".equals(gp.getTp())) {
    		// Type "10" is handled the same way as "25", apart from the badge set further down.
    		holder.iv_head.setVisibility(View.VISIBLE);
			holder.tv_head.setVisibility(View.INVISIBLE);
			if (!StringUtils.isEmpty(gp.getIco())) {
				if (!StringUtils.isEmpty(gp.getIsOffical()) && "Y".equals(gp.getIsOffical())) {
	    			ImageLoader.getInstance().displayImage(gp.getIco(),holder.iv_head, ImageUtil.getHeadFOptionsInstance());
	    		}else {
	    			ImageLoader.getInstance().displayImage(gp.getIco(),holder.iv_head, ImageUtil.getHeadFOptionsInstance() );
	    		}
        	}else {
        		if (!StringUtils.isEmpty(gp.getIsOffical()) && "Y".equals(gp.getIsOffical())) {
					holder.iv_head.setImageResource(R.drawable.head_no_f); 	
        		}else {
        			holder.iv_head.setImageResource(R.drawable.head_no);
        		}
        	}
		}else {
			// Any other type keeps the character avatar visible and hides the image view.
			holder.iv_head.setVisibility(View.INVISIBLE);
			holder.tv_head.setVisibility(View.VISIBLE);
		}
	    
	    // The badge is set for every row, because a recycled row may still show it from an earlier
	    // "25" entry.
	    if ("25".equals(gp.getTp())) {
			holder.iv_icon_s.setImageResource(R.drawable.icon_group_iden);
			holder.iv_icon_s.setVisibility(View.VISIBLE);
		}else {
			holder.iv_icon_s.setVisibility(View.GONE);
		}
	    return convertView;
	}

	

	/**
	 * ListView控件的绑定类
	 */
	static final class ViewHolder {
		public int position;
		public TextView tv_name;
		public TextView tv_head;
		public ImageView iv_head;
		public LinearLayout ll_gp_info;
		public View view_line;
		public ImageView iv_icon_s;
	}
	
	/**
	 * Callback for row taps; this adapter always passes an empty msgId.
	 */
	public interface IMyChatListener {

		/**
		 * 
		 * @param pos 点中的选项位置
		 */
		void onItemClick(int pos,String msgId);

	}
}

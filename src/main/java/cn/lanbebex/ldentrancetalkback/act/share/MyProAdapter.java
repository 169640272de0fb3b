/*
 * Binds each product in a list shared with the caller to a row showing its text and first image,
 * and forwards taps on a row's info panel to IMyProListener with that row's position. Rows are
 * recycled through a ViewHolder stored as the view tag, so each bind resets the text, the image
 * and the click listener.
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
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoods;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的产品适配器
 *
 */
public class MyProAdapter extends BaseAdapter {

	private List<SyGoods> list;// 展示的数据
	private IMyProListener myProListener;//点击接口
	private Context mContext;//上下文

	public MyProAdapter(Context context, List<SyGoods> list, IMyProListener listener) {
		this.list = list;
		myProListener = listener;
		this.mContext = context;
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
		// The position doubles as the id, so ids follow the current order of the list rather than
		// the products.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is given; the holder keeps its child
		// views so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_my_pro_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.ll_pro_info = (LinearLayout) convertView.findViewById(R.id.ll_pro_info);
			holder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SyGoods goods = list.get(position);
		// An empty text is replaced with the placeholder on the item itself, so the product object
		// keeps that value afterwards.
		if(StringUtils.isEmpty(goods.getCon())){
			goods.setCon(mContext.getString(R.string.lb_unknow));
		}
		holder.tv_title.setText(goods.getCon());
		// Only the first image is shown; with none, the placeholder icon is set so a recycled row
		// does not keep an earlier product's image.
		if(goods.getImgs()!=null && goods.getImgs().size()>0){
			ImageLoader.getInstance().displayImage(goods.getImgs().get(0),
					holder.iv_head, ImageUtil.getAdOptionsInstance());
		}else{
			holder.iv_head.setImageResource(R.drawable.icon_empty);
		}
		// The listener is replaced on every bind so it carries this row's position; the string
		// argument is always empty.
		holder.ll_pro_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = "";
				myProListener.onItemClick(position, str);
			}
		});
		return convertView;
	}
	
	final static class ViewHolder {
		public TextView tv_title;// 标题
		public ImageView iv_head;// 产品图片
		public LinearLayout ll_pro_info;//面板
		public View view_line;
		public int position;//位置
	}

	/**
	 * 点击事件
	 *
	 */
	public interface IMyProListener {
		/**
		 * position is an index into the adapter's list; str carries no data from this adapter.
		 */
		void onItemClick(int position, String str);
	}
}

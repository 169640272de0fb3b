/*
 * Fills a grid with thumbnails of one message's images, sizes each cell from a given total width,
 * and badges the last cell with the number of pictures beyond the first three. getView builds or
 * reuses a cell. It then loads the image through Glide for http paths or decodes a local file, and
 * binds a click that opens the picture wall with the message's full picture list, its type, its
 * forbidden state and the path-to-index map. images sets the number of cells, while pics only
 * feeds the badge and the click.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.view.SquareRecmtImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class NewTwImageGridAdapter extends BaseAdapter {
	private ImageLoader mLoader = ImageLoader.getInstance();
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private List<String> images;
	private GMsg msg;
	private List<PicWall> pics;
	private Map<String,Integer> picIdexMap;
	private PicWallResp pwr;
	private String picType;
	private GroupForbidden forbidden;

	private int bWidth=0;

	/**
	 * bWidth is the width shared by three cells, and each cell gets a third of it.
	 */
	public NewTwImageGridAdapter(Context mContext, GMsg msg,List<String> images,
								 DisplayImageOptions options,List<PicWall> pics,Map<String,Integer> picIdexMap,
								 String picType,GroupForbidden forbidden, int bWidth) {
		this.mContext = mContext;
		this.options = options;
		this.images = images;
		this.msg = msg;
		this.pics = pics;
		this.picIdexMap = picIdexMap;
		this.picType = picType;
		this.forbidden = forbidden;
		this.bWidth = bWidth;
		mInflater = LayoutInflater.from(this.mContext);
	}

	public int getCount() {
		return this.images.size();
	}

	public Object getItem(int position) {
		return this.images.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grid_img_new, null);
			holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_cnt = (TextView) convertView.findViewById(R.id.tv_cnt);
			convertView.setTag(holder);
			// The size is only set when a cell is inflated, so a recycled cell keeps the size it
			// was first given.
			int width = bWidth/3;
			// bWidth/3 is integer division done before the 0.47 ratio, so a bWidth of 1000 gives a
			// cell 333 wide and (int)(333/0.47) = 708 tall.
			convertView.setLayoutParams(new FrameLayout.LayoutParams(width, (int)((double)(bWidth/3)/0.47)));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last cell is badged, and only when pics has more than three entries; with 7
		// pics the badge reads "+4". The else branch hides it again because a recycled cell may
		// still show a badge from another position.
		if(pics.size() > 3 && images.size()-1 == position){
			holder.tv_cnt.setVisibility(View.VISIBLE);
			holder.tv_cnt.setText("+"+(pics.size()-3));
		}else{
			holder.tv_cnt.setVisibility(View.GONE);
		}
		String path = images.get(position);
		if (!StringUtils.isEmpty(path)) {
			// http paths are first turned into a thumbnail URL, and any other path is treated as a
			// local file.
			if (StringUtils.isHttp(path)) {
				String url = StringUtils.getThumbBmpUrl(path);
				Glide.with(mContext)
						.load(url)
						.dontAnimate()
						.placeholder(R.drawable.icon_empty_h)
						.into(holder.iv_img);

			} else {
				holder.file = new File(path);
				if (holder.file.exists()) {
					try {
						BitmapFactory.Options op = new BitmapFactory.Options();
						// A sample size of 4 decodes the file at a quarter of its width and
						// height, which is a sixteenth of its pixels.
						op.inSampleSize = 4;
						holder.iv_img.setImageBitmap(BitmapFactory.decodeFile(path,op));
					}catch (Exception e){
						// A decode that throws shows the empty icon, the same as a file that does
						// not exist.
						holder.iv_img.setImageResource(R.drawable.icon_empty);
					}
				}else{
						holder.iv_img.setImageResource(R.drawable.icon_empty);
				}
			}
			holder.iv_img.setEnabled(true);
			// The listener is replaced on every bind, so a recycled cell never keeps its earlier
			// click. Every cell makes the identical call, with an empty string as the path
			// argument.
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IntentUtils.enterPicWall(mContext, pics, picType, msg, forbidden,"", picIdexMap);
					MobclickAgent.onEvent(mContext,"event_tw_open");
				}
			});
			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the slot of an empty path in the grid, so the other
			// cells stay where they are.
			holder.iv_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the cell's views so reuse skips findViewById; file is the last local file checked for
	 * this cell.
	 */
	static class ViewHolder {
		 File file;

		SquareRecmtImageView iv_img;
		TextView tv_cnt;
	}
}

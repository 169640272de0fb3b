/*
 * Fills a grid with one message's images and, on a tap, opens the picture wall for the tapped
 * path. getView reuses a cell and loads http paths as Glide thumbnails or decodes local files at
 * reduced size. It then binds a click that passes the message's pictures, type, forbidden state,
 * this cell's path and the path-to-index map to IntentUtils.enterPicWall and records an analytics
 * event. Cells keep the size from the item_grid_img layout, and no count badge is drawn.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.view.SquareRecmtImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TripImageGridAdapter extends BaseAdapter {
	private ImageLoader mLoader = ImageLoader.getInstance();
	Context mContext;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	List<String> images;
	GMsg msg;
	List<PicWall> pics;
	Map<String,Integer> picIdexMap;
	PicWallResp pwr;
	private String picType;

	GroupForbidden forbidden;
	public static final String PIC_TYPE_GOODS_PIC = "PIC_TYPE_GOODS_PIC";

	public TripImageGridAdapter(Context mContext, GMsg msg, List<String> images,
								DisplayImageOptions options, List<PicWall> pics,Map<String,Integer> picIdexMap,
								String picType, GroupForbidden forbidden) {
		this.mContext = mContext;
		this.options = options;
		this.images = images;
		this.msg = msg;
		this.pics = pics;
		this.picIdexMap = picIdexMap;
		this.picType = picType;
		this.forbidden = forbidden;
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
			convertView = mInflater.inflate(R.layout.item_grid_img,	null);
			holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// path is final so that the click listener captures the path of the position being bound,
		// and each cell passes its own path.
		final String path = images.get(position);
		if (!StringUtils.isEmpty(path)) {
			if (StringUtils.isHttp(path)) {
				// http paths are first turned into a thumbnail URL, and any other non-empty path
				// is treated as a local file.
				String url = StringUtils.getThumbBmpUrl(path);
				Glide.with(mContext)
						.load(url)
						.dontAnimate()
						.placeholder(R.drawable.icon_empty)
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
						// A decode that throws shows the empty icon, the same as a missing file.
						holder.iv_img.setImageResource(R.drawable.icon_empty);
					}
				}else{
						holder.iv_img.setImageResource(R.drawable.icon_empty);
				}
			}
			holder.iv_img.setEnabled(true);
			// A new listener replaces the old one on every bind, so a recycled cell always passes
			// the path it currently shows.
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String tagPath = path;
					IntentUtils.enterPicWall(mContext, pics, picType, msg, forbidden, tagPath, picIdexMap);
					MobclickAgent.onEvent(mContext,"event_tw_open");
				}
			});
			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the slot of an empty path in the grid so the remaining cells do not
			// shift.
			holder.iv_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the cell's image view so reuse skips findViewById; file is the last local file
	 * checked for this cell.
	 */
	static class ViewHolder {
		 File file;

		SquareRecmtImageView iv_img;
	}
	/**
	 * 记录日志
	 * @param string_mid
	 * @param act
	 */
	private void logShareAction(String string_mid,String act) {
		// An empty mid returns before any service starts; otherwise LogShareService receives the
		// mid and the action string under "tp".
		if(StringUtils.isEmpty(string_mid)){
			return;
		}
		Intent intent = new Intent(mContext,LogShareService.class);
		intent.putExtra("mid", string_mid);
		intent.putExtra("tp", act);
		mContext.startService(intent);
	}
}

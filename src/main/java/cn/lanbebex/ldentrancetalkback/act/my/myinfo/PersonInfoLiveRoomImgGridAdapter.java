/*
 * Backs a grid of square image cells built from a list of image strings, each either a web URL or
 * a local file path. getView loads a thumbnail for web URLs, or the file itself for local paths
 * that exist, and tags each image with its string. A tap opens PicWallAct with every entry of pics
 * wrapped in a PicWallResp. It uses picIdexMap to turn the tapped string into the starting index.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonInfoLiveRoomImgGridAdapter extends BaseAdapter {

	Context mContext;
	PersonInformationAct act;;
	DisplayImageOptions options;
	List<String> images;
	private LayoutInflater mInflater;
	PicWallResp pwr;
	public List<PicWall> pics;
	/**
	 * Maps an image string to its position in pics; a string not in the map opens the viewer
	 * without an index. Both the map and pics start empty here.
	 */
	public Map<String, Integer> picIdexMap;
	private String picType;

	boolean isGpMater = false;
	private ImageLoader mLoader = ImageLoader.getInstance();

	public PersonInfoLiveRoomImgGridAdapter(PersonInformationAct mContext, List<String> images, DisplayImageOptions options) {
		this.mContext = mContext;
		this.options = options;
		this.images = images;
		this.act = mContext;
		this.pics = new ArrayList<>();
		this.picIdexMap = new ArrayMap<>();
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// The count and the items come from images, not from pics, so the grid and the viewer can
		// hold different lists.
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are reused, and the holder keeps the child lookups from repeating on each
		// bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.publish_ts_item_grid_img_del, null);
			holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgUrl = images.get(position);
		// An empty string skips all binding, so a reused row keeps whatever it showed before.
		if (!StringUtils.isEmpty(imgUrl)) {
			if (StringUtils.isHttp(imgUrl)) {
				// Web images show a thumbnail URL derived by StringUtils, not the full URL.
				String thumbBmpUrl = StringUtils.getThumbBmpUrl(imgUrl);
				mLoader.displayImage(thumbBmpUrl, holder.iv_img, options);            // 网络图片
			} else {
				holder.file = new File(imgUrl);
				if (holder.file.exists()) {
					mLoader.displayImage("file://" + imgUrl, holder.iv_img, options);   // 本地图片
				} else {
					holder.iv_img.setImageResource(R.drawable.icon_empty);
				}
			}
			// The tag carries the string to the click handler, which reads it back from the view
			// rather than capturing position.
			holder.iv_img.setTag(imgUrl);
			holder.iv_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String obj = v.getTag().toString();

					pwr = new PicWallResp();
					pwr.setPics(pics);

					Intent intent = new Intent(mContext, PicWallAct.class);
					intent.putExtra("pics", pwr);
					if (!StringUtils.isEmpty(obj)) {
						if (picIdexMap.containsKey(obj)) {
							intent.putExtra("index", picIdexMap.get(obj));
						}
					}
					if (!StringUtils.isEmpty(picType)) {
						intent.putExtra("type", picType);
					}

					mContext.startActivity(intent);
				}
			});
			holder.iv_img.setVisibility(View.VISIBLE);
			// INVISIBLE hides the delete icon but keeps its space in the cell layout.
			holder.iv_del.setVisibility(View.INVISIBLE);
		} 
		return convertView;
	}

	static class ViewHolder {
		public SquareImageView iv_img;
		public ImageView iv_del;
		File file;
	}
}

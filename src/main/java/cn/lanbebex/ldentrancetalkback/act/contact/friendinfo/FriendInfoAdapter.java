/*
 * Feeds a grid of a friend's image URLs and opens a full picture wall when one is tapped. At
 * construction, and after each notifyDataSetChanged, PicWallUtils rebuilds the pics list and a
 * URL-to-index map from images. getView loads each URL with ImageLoader and tags the view with it.
 * A tap uses that tag to look up the index, then starts PicWallAct with all pics and that index.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.friendinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.SquareRecmtImageView;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendInfoAdapter extends BaseAdapter {
	Context mContext;
	List<String> images;
	List<PicWall> pics;
	private LayoutInflater mInflater;
	private ImageLoader mLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	FriendInfoAct act;
	PicWallResp pwr;
	/**
	 * Maps an image URL to its position in pics, so a tapped cell can open the picture wall at the
	 * same image.
	 */
	Map<String, Integer> picIdexMap;

	public FriendInfoAdapter(FriendInfoAct act,List<String> images, DisplayImageOptions options) {
		this.act=act;
		mContext = act;
		this.options = options;
		this.images = images;
		this.pics=new ArrayList<PicWall>();
		this.picIdexMap=new HashMap<String, Integer>();
		mInflater = LayoutInflater.from(mContext);
		// pics and picIdexMap are built from images here, so they match the list passed in from
		// the start.
		PicWallUtils.setPicWallFromPersonImg(this.images, this.pics, this.picIdexMap);
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The derived pics and map are rebuilt from images after the grid refresh. Callers that
		// change images must call this, or taps will use stale positions.
		PicWallUtils.setPicWallFromPersonImg(this.images, this.pics, this.picIdexMap);
	}

	@Override
	public int getCount() {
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
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row and holder are built on every call; convertView is never reused.
		convertView = mInflater.inflate(R.layout.item_recomment_grid_img, null);
		holder = new ViewHolder();
		holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
		convertView.setTag(holder);
		String userPortrait = images.get(position);
		// An empty URL leaves the cell without an image or a click handler.
		if(!StringUtils.isEmpty(userPortrait)){
			mLoader.displayImage(userPortrait, holder.iv_img, options);
			// The URL is stored as the tag so the click handler can find this image's index.
			holder.iv_img.setTag(userPortrait);
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = v.getTag().toString();
					pwr = new PicWallResp();
					pwr.setPics(pics);
					Intent i = new Intent(mContext, PicWallAct.class);
					i.putExtra("pics", pwr);
					if(!StringUtils.isEmpty(key)){
						// If the URL is not in the map, no "index" extra is sent and PicWallAct
						// uses whatever default it applies.
						if(picIdexMap.containsKey(key)){
							int pos = picIdexMap.get(key);
							i.putExtra("index", pos);
						}
					}
					mContext.startActivity(i);
				}
			});
			holder.iv_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		SquareRecmtImageView iv_img;
		ImageView iv_del;
		File file;
	}

}

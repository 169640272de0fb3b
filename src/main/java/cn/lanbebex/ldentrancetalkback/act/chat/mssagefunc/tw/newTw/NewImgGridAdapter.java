/*
 * Adapts a list of image or video file paths to the grid of NewCreateTwAct, showing one thumbnail
 * cell per path and, while room remains, one add tile after them. Cell taps go back to the
 * activity: a thumbnail opens a preview through commitTw, the delete icon calls delPic and the add
 * tile calls showAlertDialog. The path list is the caller's own reference, and every
 * notifyDataSetChanged rebuilds pics and picIdexMap from it through PicWallUtils.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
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

public class NewImgGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> images;
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * Public flag read by getCount and getView: in video mode no add tile follows existing items,
	 * and thumbnails show a play icon.
	 */
	public boolean isVideo;
	private List<PicWall> pics;
	private Map<String, Integer> picIdexMap;
	private PicWallResp pwr;
	private NewCreateTwAct act;
	public String fromTp;
	private ImageLoader mLoader = ImageLoader.getInstance();
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after the base notification so the picture list and the path-to-index map follow
		// every change to images.
		PicWallUtils.setPicWallFromPublishTripShare(images, pics,picIdexMap);
	}

	public NewImgGridAdapter(NewCreateTwAct act, List<String> images, DisplayImageOptions options) {
		this.act = act;
		this.mContext = act;
		this.options = options;
		this.images = images;
		this.pics=new ArrayList<PicWall>();
		this.picIdexMap = new HashMap<String, Integer>();
		this.mInflater=LayoutInflater.from(mContext);
		PicWallUtils.setPicWallFromPublishTripShare(this.images, this.pics,this.picIdexMap);
	}

	@Override
	public int getCount() {
		// In video mode, an empty list still yields one cell, the add tile; one video path yields
		// one cell with no tile.
		if(isVideo){
			if (images.size() > 0)
				return images.size();
			return 1;
		}
		
		// For photos the add tile is dropped at nine paths: 3 paths give 4 cells and 9 paths give
		// 9 cells.
		if (images.size() >= 9)
			return images.size();
		return images.size() + 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Cells are recycled, so every branch below resets visibility, image and listeners instead
		// of keeping old ones.
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.publish_new_tw, null);
			holder.ll_content = (FrameLayout)convertView.findViewById(R.id.ll_content);
			holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
			holder.iv_del=(ImageView)convertView.findViewById(R.id.iv_del);
			holder.iv_play=(ImageView)convertView.findViewById(R.id.iv_play);
			// Each new cell gets a fixed size of 85 by 179 dp, converted to pixels for this
			// screen.
			convertView.setLayoutParams(new FrameLayout.LayoutParams(StringUtils.dp2px(mContext, 85.0F),StringUtils.dp2px(mContext, 179.0F)));
			convertView.setTag(holder);	
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Positions below images.size() are thumbnails; the one position past the end is the add
		// tile.
		if (images.size() > 0 && position <= images.size() - 1) {
			holder.iv_img.setVisibility(View.VISIBLE);
			holder.iv_del.setVisibility(View.VISIBLE);
			holder.ll_content.setBackgroundColor(this.mContext.getResources().getColor(R.color.color_transparent));
			String path = images.get(position);
			holder.file = new File(path);
			if (holder.file.exists()) {
				BitmapFactory.Options option=new BitmapFactory.Options();
				// An inSampleSize of 4 decodes a quarter of the width and height, so a 4000x3000
				// photo becomes 1000x750.
				option.inSampleSize=4;
				Bitmap bm = BitmapFactory.decodeFile(path,option);
				holder.iv_img.setImageBitmap(bm);
			} else {
				holder.iv_img.setImageResource(R.drawable.icon_empty);
			}
			if(isVideo){
				holder.iv_play.setVisibility(View.VISIBLE);
			}else{
				holder.iv_play.setVisibility(View.INVISIBLE);
			}
			
			holder.iv_img.setTag(path);
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  // 点击预览
					  act.isPreview=true;
					  act.commitTw();
				}
			});
			holder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The final position captured here is the index passed to delPic when the
					 // icon is tapped.
					 act.delPic(position);
				}
			});
		}
		else {
			holder.iv_img.setVisibility(View.VISIBLE);
			holder.iv_del.setVisibility(View.INVISIBLE);
			// The add tile uses one background once at least one path exists and another while the
			// list is empty.
			if(images.size()>0){
				holder.iv_img.setImageResource(R.drawable.icon_d_tw_add_bg_g);
			}else{
				holder.iv_img.setImageResource(R.drawable.icon_d_tw_add_bg_g_2);
			}
			
			holder.ll_content.setBackgroundColor(this.mContext.getResources().getColor(R.color.color_transparent));
			holder.iv_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					act.showAlertDialog();
				}
			});
		}
		
		return convertView;
	}
	/**
	 * Caches a cell's views in its tag so recycled cells skip findViewById; file keeps the last
	 * path shown in the cell.
	 */
	static class ViewHolder {
		FrameLayout ll_content;
		ImageView iv_img;
		ImageView iv_del;
		ImageView iv_play;
		File file;
	}
}

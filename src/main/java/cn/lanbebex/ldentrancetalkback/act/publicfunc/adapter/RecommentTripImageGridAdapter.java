/*
 * Fills a grid with a recommended message's images and turns a tap on any image into either an ad
 * page or the picture wall. getView reuses cells and loads http thumbnails through the Universal
 * Image Loader with the given options, or scales local files through BitmapUtil. It stores each
 * cell's path in the image view's tag. On a tap the tag is read back to pick the starting index
 * from picIdexMap, and PicWallAct is started with pics wrapped in a PicWallResp. The type
 * PIC_TYPE_AD instead parses the message body as an ad and opens its URL.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.AdWebActivity;
import cn.lanbebex.ldentrancetalkback.act.recomment.RecommentAct;
import cn.lanbebex.ldentrancetalkback.act.view.SquareRecmtImageView;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomAd;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RecommentTripImageGridAdapter extends BaseAdapter {
	private ImageLoader mLoader = ImageLoader.getInstance();
	/**
	 * act is only checked for being a RecommentAct, which decides whether opening an image is
	 * logged.
	 */
	private Object act;
	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private List<String> images;
	private GMsg msg;
	private List<PicWall> pics;
	private Map<String,Integer> picIdexMap;
	private String picType;

	private PicWallResp pwr;
	private static final String PIC_TYPE_AD = "PIC_TYPE_AD";
	public static final String PIC_TYPE_GOODS_PIC = "PIC_TYPE_GOODS_PIC";
	/**
	 * When false, the "+N" badge on the last cell stays hidden whatever the picture count.
	 */
	private boolean showCnt;
	/**
	 * @param showCnt 是否展示多张图片的数量
	 */
	public RecommentTripImageGridAdapter(Object act, Context mContext, GMsg msg, List<String> images,
			DisplayImageOptions options,List<PicWall> pics,Map<String,Integer> picIdexMap,
			String picType, boolean showCnt) {
		// The host object is kept untyped and is only tested with instanceof on click.
		this.act = act;
		this.mContext = mContext;
		this.options = options;
		this.images = images;
		this.msg = msg;
		this.pics = pics;
		this.picIdexMap = picIdexMap;
		this.picType = picType;
		mInflater = LayoutInflater.from(this.mContext);
		this.showCnt = showCnt;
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
			convertView = mInflater.inflate(R.layout.item_recomment_grid_img, null);
			holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_cnt = (TextView) convertView.findViewById(R.id.tv_cnt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = images.get(position);
		// The badge needs showCnt, more than three pics and the last position together; with 5
		// pics it reads "+2".
		if(showCnt&&pics.size() > 3 && images.size()-1 == position){
			holder.tv_cnt.setVisibility(View.VISIBLE);
			holder.tv_cnt.setText("+"+(pics.size()-3));
		}else{
			holder.tv_cnt.setVisibility(View.GONE);
		}
		
		if (!StringUtils.isEmpty(path)) {
			if (StringUtils.isHttp(path)) {
				// The load is skipped when the view's tag already equals this path, so rebinding a
				// cell with the same image does not reload it. The tag itself is written further
				// down, after the load has been started.
				if(holder.iv_img.getTag()==null || !path.equals(holder.iv_img.getTag())){
					mLoader.displayImage(StringUtils.getThumbBmpUrl(path),
							holder.iv_img, options);
				}
			} else {
				holder.file = new File(path);
				if (holder.file.exists()) {
					// Local files that exist go through BitmapUtil.resizeAndRotateImage instead of
					// being set from a plain decode.
					holder.iv_img.setImageBitmap(BitmapUtil.resizeAndRotateImage(path,160));
				}else{
					holder.iv_img.setImageResource(R.drawable.icon_empty);
				}
			}
			// The click handler reads this tag back, and the reload check above compares against
			// it, so it must be set on every bind with a path.
			holder.iv_img.setTag(path);
			holder.iv_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Ads bypass the picture wall: the message body is parsed as LiveRoomAd JSON
					// and that ad's page is opened.
					if(picType != null && picType.equals(PIC_TYPE_AD)){
							LiveRoomAd ad = LiveRoomAd.fromJson(msg.getMsg());
							toAdDetailAct(ad,msg);
					}else{
						// Reading the path from the clicked view's tag gives the path that this
						// cell shows at click time.
						String tagPath = v.getTag().toString();
						// pwr is rebuilt on every tap from the current pics list.
						pwr = new PicWallResp();
						pwr.setPics(pics);

						// A global single-picture broadcast goes out before the wall intent is
						// built, and a plain single-picture broadcast goes out just before the
						// activity starts.
						Intent pwallBroadcast = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC_GLOBAL");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(pwallBroadcast);

						Intent intent = new Intent(mContext,PicWallAct.class);
						intent.putExtra("pics", pwr);

						// The index extra is only added when the path is non-empty and is a key of
						// picIdexMap; otherwise the wall receives no index.
						if(!StringUtils.isEmpty(tagPath)&&picIdexMap.containsKey(tagPath)){
							intent.putExtra("index",picIdexMap.get(tagPath));
						}
						if (!StringUtils.isEmpty(picType)) {
							intent.putExtra("type",picType);
						}
						intent.putExtra("msg",msg);
						Intent localIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");

						//发送本地广播
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(localIntent);

						mContext.startActivity(intent);

						//推荐内容查看图片
						if (act instanceof RecommentAct) {
							// Only a RecommentAct host logs the open as "open_img", and
							// logShareAction returns early for an empty mid.
							logShareAction(msg.getMid(),"open_img");
						}

						// The TJ_IN click trace carrying the message id starts only when mid is
						// non-null.
						if (msg.getMid() != null) {
							// 记录点击图片进入的行为
							Intent traceIntent = new Intent(mContext, ClickActionTraceService.class);
							traceIntent.putExtra("act", "TJ_IN");
							traceIntent.putExtra("ext", msg.getMid());
							mContext.startService(traceIntent);
						}
					}
					
				}
			});
			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			holder.iv_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		 File file;

		SquareRecmtImageView iv_img;
		TextView tv_cnt;
	}
	/**
	 * 记录日志
	 * @param string_mid
	 * @param act
	 */
	private void logShareAction(String string_mid,String act) {
		// An empty mid stops here, so no log service starts; otherwise LogShareService receives
		// the mid and the action under "tp".
		if(StringUtils.isEmpty(string_mid)){
			return;
		}
		Intent intent = new Intent(mContext, LogShareService.class);
		intent.putExtra("mid", string_mid);
		intent.putExtra("tp", act);
		mContext.startService(intent);
	}

	/**
	 * 跳转到广告页面
	 */
	void toAdDetailAct(LiveRoomAd ad,GMsg msg){
		// The ad's URL and the message that carried it are both handed to AdWebActivity.
		Intent intent = new Intent(mContext,AdWebActivity.class);
		intent.putExtra("url", ad.getUrl());
		intent.putExtra("msg", msg);
		mContext.startActivity(intent);
	}
}

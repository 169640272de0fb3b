/*
 * Fills a grid with image thumbnails from a list of path strings, each of which is either an http
 * URL or a local file path. getView reuses cells through a ViewHolder. It loads remote images with
 * Glide from a thumbnail URL, decodes local files at reduced size, and hides cells whose path is
 * empty. Tapping a cell opens the picture wall with the pics list, index map, message, type and
 * forbidden state given at construction, and logs an analytics event.
 */
package cn.lanbebex.ldentrancetalkback.act.publicfunc;

import android.content.Context;
import android.graphics.Bitmap;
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
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 封装图片的GridView的适配器
 */
public class TripTCImageGridAdapter extends BaseAdapter {
    GroupForbidden forbidden;
    private ImageLoader mLoader;
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Both the count and the item lookup read this list directly, and the constructor keeps the
     * caller's reference, so changes the caller makes show up once the grid is refreshed.
     */
    List<String> images;
    DisplayImageOptions options;

    PicWallResp pwr;
    GMsg msg;
    List<PicWall> pics;
    /**
     * Passed through unchanged to the picture wall on tap; this adapter never reads it.
     */
    Map<String,Integer> picIdexMap;
    private String picType;


    public TripTCImageGridAdapter(Context context, GMsg msg, List<String> images,DisplayImageOptions options,List<PicWall> pics,Map<String,Integer> picIdexMap,String picType, GroupForbidden forbidden) {
        mLoader = ImageLoader.getInstance();
        this.mContext = context;
        this.options = options;
        this.images = images;
        this.msg = msg;
        this.pics=pics;
        this.picIdexMap = picIdexMap;
        this.picType = picType;
        this.forbidden = forbidden;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return images.size();
    }

    public Object getItem(int position) {
        return images.get(position);
    }

    //根据数据源的position返回需要显示的的view
    //position是当前需要显示的View的位置，converView表示被缓存的view
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied by the grid.
            convertView = mInflater.inflate(R.layout.item_grid_two_img, null);
            holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that the click listener below captures this position's path, not whatever the
        // recycled cell shows later.
        final String path = images.get(position);
        if (!StringUtils.isEmpty(path)) {
            //传进来的有可能是本地图片也有可能是网络图片
            if (StringUtils.isHttp(path)) {
                // Only the thumbnail form of the URL is loaded here, while a tap passes the full
                // path to the picture wall.
                String thumbBmpUrl = StringUtils.getThumbBmpUrl(path);
                Glide.with(mContext).load(thumbBmpUrl)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_empty)
                        .into(holder.iv_img);
            } else {
                // Overwritten on every bind and used only for the existence check that follows.
                holder.file = new File(path);
                if (holder.file.exists()) {
                    try {
                        BitmapFactory.Options opt=new BitmapFactory.Options();
                        // With a sample size of 4, a 4000x3000 photo decodes to 1000x750, a
                        // sixteenth of the pixels.
                        opt.inSampleSize=4;//将图片的长宽缩小为四分之一
                        Bitmap bm = BitmapFactory.decodeFile(path,opt);
                        holder.iv_img.setImageBitmap(bm);
                    }catch (Exception e){
                        holder.iv_img.setImageResource(R.drawable.icon_empty);
                    }
                }else{
                    holder.iv_img.setImageResource(R.drawable.icon_empty);
                }
            }
            // Enabled state, listener and visibility are set again on each bind because a recycled
            // cell may have been hidden for an empty path.
            holder.iv_img.setEnabled(true);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String picUrl = path;
                    IntentUtils.enterPicWall(mContext,pics,picType,msg,forbidden,picUrl,picIdexMap);
                    //友盟统计
                    MobclickAgent.onEvent(mContext,"event_tw_open");
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the cell's space so the grid does not shift; the old listener stays
            // attached, but an invisible view receives no taps.
            holder.iv_img.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    static class ViewHolder {
        SquareRecmtImageView iv_img;
        File file;
    }
}

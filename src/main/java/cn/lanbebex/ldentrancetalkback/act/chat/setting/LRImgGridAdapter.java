/*
 * Backs a grid of picture thumbnails in which each entry is a path string. An http path loads its
 * thumbnail URL through the shared ImageLoader, a local path is decoded from disk at size 200, and
 * an empty path leaves a hidden cell. Tapping a picture opens PicWallAct with the current pics
 * list wrapped in a PicWallResp, the index found in picIdexMap for the tapped path, and picType
 * when it is set. pics and picIdexMap start empty and are public, so the wall contents and the
 * start index depend on what the adapter's holder puts into them before a tap.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.view.SquareRecmtImageView;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LRImgGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    Context mContext;
    DisplayImageOptions options;
    List<String> images;
    private ImageLoader mLoader = ImageLoader.getInstance();
    public List<PicWall> pics;
    PicWallResp pwr;
    private String picType;
    /**
     * Maps a path string from images to its index in pics. Keys must match the exact strings in
     * images, because the tap lookup uses the view tag, which is set from images.
     */
    public Map<String, Integer> picIdexMap;
    boolean isGpMater = false;

    public LRImgGridAdapter(Context mContext, List<String> images, DisplayImageOptions options,String picType,boolean isGpMater) {
        this.mContext = mContext;
        this.options = options;
        this.images = images;
        this.picType = picType;
        this.isGpMater = isGpMater;
        pics = new ArrayList<>();
        picIdexMap = new ArrayMap<String,Integer>();
        mInflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_recomment_grid_img, null);
            holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = images.get(position);
        if (!StringUtils.isEmpty(path)) {
            // A remote path displays its thumbnail URL, not the full image, but the tap lookup
            // still uses the original path.
            if (StringUtils.isHttp(path)) {
                String thumbBmpUrl = StringUtils.getThumbBmpUrl(path);
                mLoader.displayImage(thumbBmpUrl, holder.iv_img, options);
            } else {
                // A local file is checked for existence first; a missing file shows the icon_empty
                // placeholder instead of being decoded.
                holder.file = new File(path);
                if (holder.file.exists()) {
                    holder.iv_img.setImageBitmap(BitmapUtil.resizeAndRotateImage(path, 200));
                } else {
                    holder.iv_img.setImageResource(R.drawable.icon_empty);
                }
            }
            // The path is stored as the view's tag so the click listener reads the path of
            // whichever entry the recycled view currently shows.
            holder.iv_img.setTag(path);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = v.getTag().toString();
                    // A new PicWallResp is built on each tap, so the activity receives the pics
                    // list as it is at that moment.
                    pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    if (!StringUtils.isEmpty(url)) {
                        // If the path is not in picIdexMap, no index extra is sent and PicWallAct
                        // gets no start position.
                        if (picIdexMap.containsKey(url)) {
                            intent.putExtra("index", picIdexMap.get(url));
                        }
                    }
                    if(!StringUtils.isEmpty(picType)) {
                        intent.putExtra("type", picType);
                    }
                    mContext.startActivity(intent);

                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the empty cell's space in the grid, so the positions of the
            // remaining cells do not shift.
            holder.iv_img.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        File file;
        public SquareRecmtImageView iv_img;
    }
}

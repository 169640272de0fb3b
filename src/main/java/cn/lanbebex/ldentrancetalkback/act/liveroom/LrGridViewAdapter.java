/*
 * Grid adapter for the image picker of the room-creation screen, where each entry is a local file
 * path, a remote URL or an empty string. Non-empty entries show the picture with a delete button
 * that calls back into CreateLrAct, while an empty entry becomes the add tile that opens the photo
 * dialog. The pics list and the picIdexMap index map are rebuilt from the images on construction
 * and on each notifyDataSetChanged, and a tap opens PicWallAct at the tapped picture's index.
 */
package cn.lanbebex.ldentrancetalkback.act.liveroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.follow.CreateLrAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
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

//图片网格适配器
public class LrGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Shared with the caller, which edits it and then calls notifyDataSetChanged so pics and
     * picIdexMap follow the new contents.
     */
    List<String> images;
    CreateLrAct act;
    List<PicWall> pics;
    private ImageLoader mLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Maps an image path or URL to its position in pics, used as the starting index for
     * PicWallAct.
     */
    Map<String,Integer> picIdexMap;
    PicWallResp pwr;

    public LrGridViewAdapter(CreateLrAct act, List<String> images, DisplayImageOptions
                               options) {
        this.act = act;
        mContext = act;
        this.options = options;
        this.images = images;
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
        mInflater = LayoutInflater.from(mContext);
        PicWallUtils.setPicWallFromPersonImg(this.images, pics, picIdexMap);
    }

    /**
     * The rebuild runs on every notification, so the viewer always receives the current set of
     * pictures.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PicWallUtils.setPicWallFromPersonImg(this.images, pics, picIdexMap);
    }

    @Override
    public int getCount() {
        // Counts every entry, including an empty add-tile entry.
        int count = this.images.size();
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        return images.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so rows are never
        // reused.
        ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.publish_ts_item_grid_img_del,null);
        holder.iv_img = (SquareImageView)v.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView)v.findViewById(R.id.iv_del);
        v.setTag(holder);

        String url = images.get(position);
        if(!StringUtils.isEmpty(url)) {
            holder.file = new File(url);
            // Paths that exist on disk are decoded directly at a sample size of 3, giving a
            // smaller bitmap than full resolution; anything else goes to the image loader as a
            // URL.
            if (holder.file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 3;
                holder.iv_img.setImageBitmap(BitmapFactory.decodeFile(url, opts));
            } else {
                mLoader.displayImage(url, holder.iv_img,
                        options);
            }

            // The tag carries the url to the click handler, which looks up the viewer index from
            // it.
            holder.iv_img.setTag(url);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String murl = v.getTag().toString();
                    pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    // When the url has no entry in the map, no index extra is sent.
                    if(!StringUtils.isEmpty(murl) && picIdexMap.containsKey(murl)){
                        intent.putExtra("index", picIdexMap.get(murl));
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);

            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the view is built and is handed to CreateLrAct
                    // to delete that entry.
                    act.delPic(position);
                }
            });
        } else {
            // An empty entry is the add tile: its image opens the photo dialog and its delete
            // button is hidden but still takes up space.
            holder.iv_img.setImageResource(R.drawable.sy_add_pic_w);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGetPhotoDiaolg();
                }
            });
            holder.iv_del.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    static class ViewHolder {
        SquareImageView iv_img;
        ImageView iv_del;
        File file;
    }
}

/*
 * Fills a grid for CreateNewsAct from a list of image path strings that the caller shares with
 * this adapter. A non-empty entry shows the picture, from the file on disk when that path exists
 * or through the shared ImageLoader otherwise. Tapping it opens PicWallAct at that picture's
 * position. An empty entry is an add tile that asks the activity to show its photo dialog. The
 * PicWall list and the path-to-index map are rebuilt from images at construction and on each
 * notifyDataSetChanged, so the caller must change images and then notify.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.news.CreateNewsAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.SquareImageView;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.BitmapUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Shared ImageLoader instance, used only for entries whose path is not an existing file.
     */
    private ImageLoader mLoader = ImageLoader.getInstance();
    Context mContext;
    CreateNewsAct act;
    DisplayImageOptions options;
    /**
     * Same list object the caller passed in; it is not copied, so the caller's edits show here.
     */
    List<String> images;
    List<PicWall> pics;
    /**
     * Maps an image path to its index in pics, filled by PicWallUtils; it is read when a picture
     * is tapped.
     */
    Map<String, Integer> picIdexMap;

    PicWallResp pwr;

    public NewsGridViewAdapter(CreateNewsAct act, List<String> images,
                                      DisplayImageOptions options) {
        this.act = act;
        this.mContext = act;
        this.options = options;
        this.images = images;
        this.pics = new ArrayList<PicWall>();
        this.picIdexMap = new HashMap<>();
        mInflater = LayoutInflater.from(mContext);
        setInfo();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Rebuilds pics and picIdexMap so a later tap sends the current set of pictures, not the
        // one from construction.
        setInfo();
    }

    private void setInfo() {
        // Fills pics and picIdexMap from images; the two collections are created once in the
        // constructor and refilled here.
        PicWallUtils.setPicWallFromPersonImg(images, pics, picIdexMap);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        holder = new ViewHolder();
        // A new row is inflated on every call and convertView is ignored, so the holder tag is set
        // but never read back.
        convertView = mInflater.inflate(R.layout.publish_ts_item_grid_img_del,
                null);
        holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
        convertView.setTag(holder);

        String img = images.get(position);

        if (!StringUtils.isEmpty(img)) {
            holder.file = new File(img);
            if (holder.file.exists()) {
                // The path is a file on disk, so it is decoded locally through BitmapUtil with 200
                // as its size argument, not through ImageLoader.
                holder.iv_img.setImageBitmap(BitmapUtil.resizeAndRotateImage(img, 200));
            } else {
                // The path is not an existing file, so it goes to ImageLoader as a URI with the
                // display options from the constructor.
                mLoader.displayImage(img, holder.iv_img, options);
            }
            // The path is stored on the view so the click handler gets it from the tapped view,
            // not from position.
            holder.iv_img.setTag(img);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String img = v.getTag().toString();

                    // A new PicWallResp is built on every tap from the current pics list and
                    // overwrites the field.
                    pwr = new PicWallResp();
                    pwr.setPics(pics);

                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);

                    if (!StringUtils.isEmpty(img)) {
                        // When the path is not a key in the map, no index extra is added and
                        // PicWallAct falls back to its own default.
                        if (picIdexMap.containsKey(img)) {
                            intent.putExtra("index", picIdexMap.get(img));
                        }
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // An empty string in images marks the add-picture slot.
            holder.iv_img.setImageResource(R.drawable.sy_add_pic_w);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGetPhotoDiaolg();
                }
            });

            // Hidden rather than gone, so the tile keeps the same layout as picture tiles.
            holder.iv_del.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        SquareImageView iv_img;
        ImageView iv_del;
        File file;
    }
}

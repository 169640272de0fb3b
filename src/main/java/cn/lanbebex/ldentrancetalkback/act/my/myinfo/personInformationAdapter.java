/*
 * Feeds a grid of person images to a list view, one cell per URL in the supplied list. The
 * constructor and every notifyDataSetChanged call rebuild the pics list and the URL-to-index map
 * with PicWallUtils.setPicWallFromPersonImg. Each cell's click handler reads both to open
 * PicWallAct on the tapped image. The adapter stores the caller's URL list itself, not a copy, so
 * changes to that list show up after notifyDataSetChanged.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class personInformationAdapter extends  BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The same list object the caller passed in; it drives the cell count and the URL shown in
     * each cell.
     */
    private List<String> images;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private List<PicWall> pics;
    /**
     * Keyed by image URL; the value for the tapped URL is sent to PicWallAct as the "index" extra.
     */
    private Map<String,Integer> picIdexMap;
    private PicWallResp pwr;
    private DisplayImageOptions options;
    private PersonInformationAct act;
    public personInformationAdapter(final PersonInformationAct act, List<String> images, DisplayImageOptions options) {
        super();
        this.act = act;
        this.mContext = act;
        this.options = options;
        this.images = images;
        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();
        mInflater = LayoutInflater.from(mContext);
        PicWallUtils.setPicWallFromPersonImg(this.images,pics,picIdexMap);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The parent notification runs first and pics and the map are rebuilt after it; they are
        // read only when a cell is clicked, so they match the current URLs by then.
        PicWallUtils.setPicWallFromPersonImg(this.images,pics,picIdexMap);
    }

    @Override
    public int getCount() {
        // The count follows images, not pics, so an empty URL still gets a cell, drawn with the
        // empty icon in getView.
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        // A fresh cell is inflated only when there is no recycled view; recycled views carry their
        // ViewHolder as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_grid_img, null);
            holder.iv_img = (SquareRecmtImageView) v.findViewById(R.id.iv_img);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = images.get(position);
        if (!StringUtils.isEmpty(imgUrl)){
            mLoader.displayImage(imgUrl, holder.iv_img, options);
            // The URL is kept on the image view's tag, and the click handler reads it from there
            // when the image is tapped.
            holder.iv_img.setTag(imgUrl);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = v.getTag().toString();
                    // A new PicWallResp wrapping the current pics list is built on each click and
                    // passed as the "pics" extra.
                    pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    intent.putExtra("noFullScreen", "Y");
                    // The "index" extra is added only for a non-empty URL found in the map;
                    // otherwise PicWallAct gets no index.
                    if (!StringUtils.isEmpty(url) && picIdexMap.containsKey(url)) {
                        intent.putExtra("index", (Serializable) picIdexMap.get(url));
                    }
                    mContext.startActivity(intent);
                }
            });
        }else{
            holder.iv_img.setImageResource(R.drawable.icon_w_empty);
        }
        holder.iv_img.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set as the cell's tag so a recycled cell reuses its image view without another findViewById.
     */
    static class ViewHolder {
        SquareRecmtImageView iv_img;
        File file;

    }

}

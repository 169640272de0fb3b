/*
 * Backs the vote image grid for CreateVoteAct. Each non-empty path in the image list shows a
 * thumbnail with a delete icon, and an empty path shows an add-picture tile. The constructor and
 * every notifyDataSetChanged call rebuild the pics list and the path-to-index map through
 * PicWallUtils. A thumbnail tap hands those to PicWallAct to open the picture wall. Delete and add
 * taps are passed back to the activity's delPic and showGetPhotoDiaolg.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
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

/**
 * @类说明: 投票图片适配器.
 */
@SuppressLint({"ViewHolder", "InflateParams"})
public class VoteGrideAdapter extends BaseAdapter {
    // Owning activity; it receives the delete and add-photo callbacks from the row click handlers.
    CreateVoteAct act;

    private ImageLoader mLoader = ImageLoader.getInstance();
    // Maps an image path to its index in pics, so a thumbnail tap can open the picture wall at
    // that image.
    Map<String, Integer> picIdexMap;
    DisplayImageOptions options;
    List<PicWall> pics;
    private LayoutInflater mInflater;
    Context mContext;
    PicWallResp picWallResp;
    // Held by reference to the caller's list, so getCount and getView see the caller's additions
    // and removals once the adapter is notified.
    List<String> images;

    public VoteGrideAdapter(CreateVoteAct act, List<String> mList, DisplayImageOptions options) {
        this.act = act;
        mContext = act;
        this.options = options;
        this.images = mList;
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
        mInflater = LayoutInflater.from(mContext);
        PicWallUtils.setPicWallFromPersonImg(images, pics, picIdexMap);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Rebuilds pics and the index map from the current images after the base notification.
        // Rows read them only when clicked, so each click sees the rebuilt data.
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
        // A fresh row is inflated on every call, so the delete icon hidden on the add tile never
        // carries over to a photo row.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.publish_ts_item_grid_img_del, null);
        holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
        convertView.setTag(holder);
        String path = images.get(position);
        // An empty path marks the add-picture slot rather than a photo.
        if (!StringUtils.isEmpty(path)) {
            holder.file = new File(path);
            // A path that names an existing local file is decoded and resized here; any other path
            // is passed to the image loader.
            if (holder.file.exists()) {
                Bitmap bitmap = BitmapUtil.resizeAndRotateImage(path, 200);
                holder.iv_img.setImageBitmap(bitmap);
            } else {
                mLoader.displayImage(path, holder.iv_img, options);
            }
            // The path is stored on the view so the click handler reads it back from the view it
            // receives.
            holder.iv_img.setTag(path);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = v.getTag().toString();
                    picWallResp = new PicWallResp();
                    picWallResp.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", picWallResp);
                    // The index extra is added only when the path is known to the map; otherwise
                    // PicWallAct gets only the pics.
                    if (!StringUtils.isEmpty(url) && picIdexMap.containsKey(url)) {
                        intent.putExtra("index", picIdexMap.get(url));
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.iv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Passes the position captured when this row was built.
                    act.delPic(position);
                }
            });
        } else {
            holder.iv_img.setImageResource(R.drawable.sy_add_pic_w);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    act.showGetPhotoDiaolg();
                }
            });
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

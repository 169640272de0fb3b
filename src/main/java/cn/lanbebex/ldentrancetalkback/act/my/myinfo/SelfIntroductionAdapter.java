/*
 * Feeds the photo grid of SelfIntroductionAct from the activity's shared imgUrl list, where a
 * non-empty entry is a photo and an empty entry is the add cell. Each refresh passes images, pics
 * and picIdexMap to PicWallUtils, and a tapped photo opens PicWallAct with those pictures and the
 * index of the tapped URL. Delete and add taps call back into the activity, which rebuilds the
 * list and calls notifyDataSetChanged.
 */
package cn.lanbebex.ldentrancetalkback.act.my.myinfo;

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

public class SelfIntroductionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Same list instance that the activity clears and refills, so counts and entries follow it
     * without reassignment.
     */
    List<String> images;
    SelfIntroductionAct act;
    Context mContext;
    List<PicWall> pics ;
    /**
     * Maps an image URL or path to its index in pics; the click handler uses it to pick the
     * starting picture.
     */
    Map<String,Integer> picIdexMap;
    public SelfIntroductionAdapter(SelfIntroductionAct act, List<String> images,
                                   DisplayImageOptions options) {
        super();
        this.act = act;
        this.mContext = act;
        this.options=options;
        this.images=images;
        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();
        mInflater = LayoutInflater.from(mContext);
        PicWallUtils.setPicWallFromPersonImg(this.images,pics,picIdexMap);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PicWallUtils.setPicWallFromPersonImg(this.images,pics,picIdexMap);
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
        // A new row is inflated on every call and convertView is ignored, so no stale holder state
        // carries over.
        ViewHolder holder = new ViewHolder();
        View view = mInflater.inflate(R.layout.publish_ts_item_grid_img_del,
                null);
        holder.iv_img = (SquareImageView) view.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
        view.setTag(holder);
        String imgUrl = images.get(position);
        if (!StringUtils.isEmpty(imgUrl)) {
            holder.file = new File(imgUrl);
            // An existing file is decoded at width 200. Anything else is handed to the image
            // loader as a URL, including a local path whose file was deleted.
            if (holder.file.exists()) {
                holder.iv_img.setImageBitmap(BitmapUtil.resizeAndRotateImage(imgUrl, 200));
            } else {
                mLoader.displayImage(imgUrl, holder.iv_img, options);
            }
            // The URL is stored on the view so the click handler can look up its index after the
            // row is built.
            holder.iv_img.setTag(imgUrl);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //文章图片的显示处理
                    String selImgUrl = arg0.getTag().toString();
                    pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    intent.putExtra("noFullScreen", "Y");
                    if (!StringUtils.isEmpty(selImgUrl)) {
                        // An unknown URL leaves out the index extra, and PicWallAct then opens
                        // with its own default.
                        if (picIdexMap.containsKey(selImgUrl)) {
                            intent.putExtra("index", picIdexMap.get(selImgUrl));
                        }
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position equals the index in the activity's psImgUrls because the add cell
                    // only ever sits at the end.
                    act.delPic(position);
                }
            });
        } else {
            holder.iv_img
                    .setImageResource(R.drawable.icon_d_camera_add);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGetPhotoDiaolg();
                }
            });
            // INVISIBLE rather than GONE keeps the add cell the same size as the photo cells.
            holder.iv_del.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    PicWallResp pwr;

    /**
     * Holder is attached with setTag but never read back, since rows are not reused.
     */
    static class ViewHolder {
        SquareImageView iv_img;
        ImageView iv_del;
        File file;
    }
}

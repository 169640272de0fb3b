/*
 * Fills the picture grid for CreateTwAct from a caller-owned list of image paths. Each non-empty
 * entry shows either a downsampled decode of the local file or a placeholder when that file does
 * not exist. Tapping it opens PicWallAct at that picture, and its delete icon asks the activity to
 * remove that position. An empty entry acts as an add tile that opens the activity's photo dialog.
 * pics and picIdexMap are rebuilt from images by PicWallUtils at construction and on each
 * notifyDataSetChanged, so the caller must edit images and then notify.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicImgGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private Context mContext;
    private CreateTwAct act;
    private DisplayImageOptions options;
    /**
     * Same list object the caller passed in; it is not copied, and positions in it are the
     * positions sent to delPic.
     */
    private List<String> images;
    private List<PicWall> pics;
    /**
     * Maps an image path to its index in pics; it is refilled by setInfo and read on a tap.
     */
    private Map<String,Integer> picIdexMap;

    private PicWallResp pwr;


    public PublicImgGridAdapter(CreateTwAct act, List<String> images,
                                DisplayImageOptions options) {
        this.act = act;
        this.mContext = act;
        this.options = options;
        this.images = images;
        this.pics=new ArrayList<>();
        this.picIdexMap=new HashMap<>();
        mInflater = LayoutInflater.from(mContext);
        setInfo();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Refreshes the derived pics and index map so they match images after the caller changes
        // the list.
        setInfo();
    }
    private void setInfo() {
        // Uses the publish-trip-share variant of PicWallUtils to turn the paths into PicWall
        // entries and their indexes.
        PicWallUtils.setPicWallFromPublishTripShare(images,pics,picIdexMap);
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
        // A new row is inflated on every call and convertView is not reused, so listeners always
        // belong to this position.
        convertView = mInflater.inflate(R.layout.publish_ts_item_grid_img_del,
                null);
        holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
        convertView.setTag(holder);

        String img = images.get(position);

        if (!StringUtils.isEmpty(img)) {
            holder.file = new File(img);
            if (holder.file.exists()) {
                // This local BitmapFactory.Options hides the DisplayImageOptions field of the same
                // name inside this block.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes every fourth pixel on each axis, so a 4000x3000 photo
                // is decoded as 1000x750, one sixteenth of the pixels.
                options.inSampleSize = 4;
                holder.iv_img.setImageBitmap(BitmapFactory.decodeFile(img, options));
            } else {
                // Files missing from disk show a fixed placeholder; unlike the news adapter,
                // nothing is fetched remotely.
                holder.iv_img.setImageResource(R.drawable.icon_empty);
            }
            // The click handler reads the path back from this tag to find its index in picIdexMap.
            holder.iv_img.setTag(img);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String img = v.getTag().toString();

                    // Built fresh on every tap from the current pics list, so it reflects the last
                    // setInfo.
                    pwr = new PicWallResp();
                    pwr.setPics(pics);

                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);

                    if (!StringUtils.isEmpty(img)) {
                        // A path missing from the map sends no index extra, so PicWallAct opens at
                        // its default position.
                        if (picIdexMap.containsKey(img)) {
                            intent.putExtra("index", picIdexMap.get(img));
                        }
                    }
                    mContext.startActivity(intent);

                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
            // Made visible explicitly so each picture tile shows the delete control.
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was built; the activity must
                    // remove that entry and notify so the rows are rebuilt.
                    act.delPic(position);
                }
            });
        } else {
            // An empty string in images marks the add-picture slot at this position.
            holder.iv_img.setImageResource(R.drawable.sy_add_pic_w);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGetPhotoDiaolg();
                }
            });

            // The add tile has nothing to delete, so its delete icon is hidden but still takes up
            // space.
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

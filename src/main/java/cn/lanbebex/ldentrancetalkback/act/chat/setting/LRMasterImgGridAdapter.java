/*
 * Backs the editable picture grid of LiveRoomSettingAct. Each non-empty path shows its picture,
 * with a delete button at every position except 0, and an empty path shows an add tile. The
 * adapter is bound to that activity and calls back into it: tapping a picture calls doPickPhoto,
 * tapping the add tile starts PublishPhotoAct, and tapping delete calls delIntrodPic with the cell
 * position. The picture and add taps act only when initLocation("CHANGE_SQ_PIC") returns true.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.PublishPhotoAct;
import cn.lanbebex.ldentrancetalkback.act.view.SquareRecmtImageView;
import cn.lanbebex.ldentrancetalkback.model.group.setting.GpInfo;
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

public class LRMasterImgGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private GpInfo gpInfo;

    private Context mContext;
    /**
     * Same object as mContext, kept with its concrete type so the listeners can call its methods
     * and read its gp field.
     */
    private LiveRoomSettingAct act;
    private DisplayImageOptions options;
    private List<String> images;
    private ImageLoader mLoader = ImageLoader.getInstance();
    public List<PicWall> pics;
    private PicWallResp pwr;
    private String picType;
    public Map<String, Integer> picIdexMap;
    private boolean isGpMater = false;

    /**
     * The context must be the LiveRoomSettingAct itself, since the listeners use it to pick,
     * delete and start activities.
     */
    public LRMasterImgGridAdapter(LiveRoomSettingAct mContext, List<String> images, DisplayImageOptions options,String picType,boolean isGpMater, GpInfo gpInfo) {
        this.mContext = mContext;
        this.options = options;
        this.images = images;
        this.picType = picType;
        this.isGpMater = isGpMater;
        this.act = mContext;
        this.gpInfo = gpInfo;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grid_img_del, null);
            holder.iv_img = (SquareRecmtImageView) convertView.findViewById(R.id.iv_img);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // An empty path is the add slot; any non-empty path is an existing picture, remote or
        // local.
        String path = images.get(position);
        if (!StringUtils.isEmpty(path)) {
            if (StringUtils.isHttp(path)) {
                String thumbBmpUrl = StringUtils.getThumbBmpUrl(path);
                mLoader.displayImage(thumbBmpUrl, holder.iv_img, options);
            } else {
                holder.file = new File(path);
                if (holder.file.exists()) {
                    holder.iv_img.setImageBitmap(BitmapUtil.resizeAndRotateImage(path, 200));
                } else {
                    holder.iv_img.setImageResource(R.drawable.icon_empty);
                }
            }
            holder.iv_img.setTag(path);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping an existing picture does not open a viewer; it asks the activity to
                    // pick a replacement photo, and only when initLocation returns true.
                    if(act.initLocation("CHANGE_SQ_PIC")) {
                        act.doPickPhoto();
                    }
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);

            // Position 0 never gets a delete button, so the first picture can be replaced but not
            // removed. The listener is cleared there because the recycled view may still carry one
            // from another position.
            if(position != 0) {
                holder.iv_del.setVisibility(View.VISIBLE);

                holder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured, so this listener deletes the index the
                        // view was bound to on this call; rebinding the view sets a new listener.
                        act.delIntrodPic(position);
                    }
                });
            }else{
                holder.iv_del.setVisibility(View.INVISIBLE);
                holder.iv_del.setOnClickListener(null);
            }

        }else{

            // All three properties are reset because the recycled view may have shown a picture
            // with a visible delete button.
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.INVISIBLE);
            holder.iv_img.setImageResource(R.drawable.sy_add_shot_pic);

            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(act.initLocation("CHANGE_SQ_PIC")) {

                        Intent intent = new Intent(act, PublishPhotoAct.class);
                        // The broadcast action ends with the group number: for gno 1001 it is the
                        // same prefix followed by 1001, which ties the result to this group. index
                        // carries this empty slot's position.
                        intent.putExtra("bcType", "cn.lanbebex.ldentrancetalkback.action.ACTION_LIVE_ROOM_PIC_ADD_" + act.gp.getGno());
                        intent.putExtra("index", position);
                        intent.putExtra("gp", act.gp);
                        act.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        File file;
        public SquareRecmtImageView iv_img;
        public ImageView iv_del;
    }
}

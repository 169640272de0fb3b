/*
 * Feeds a list view with one row per EntityVideo, reusing row views through a ViewHolder kept in
 * each view's tag. Each bind starts a shared spinner, then shows the item's local thumbnail
 * through the image loader and stops the spinner, or shows a black placeholder and stops the
 * spinner only when the activity's loadPicing flag is set. The delete icon, send label and surface
 * view follow the activity's isEdit, isSeletedVideo and seletedPosition fields, so the activity
 * changes a row by updating them and refreshing the adapter. Every bind also hands the activity to
 * the row's surface holder as its callback.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class VideoListAdapter extends BaseAdapter{

    private VideoListAct act;
    private List<EntityVideo> files;
    private ImageLoader mLoader;
    DisplayImageOptions options;
    /**
     * A single animation instance, loaded once and started on every row's iv_roll, so all spinning
     * rows share its timing.
     */
    private Animation operatingAnim;

    public VideoListAdapter(VideoListAct act, List<EntityVideo> files) {
        this.act = act;
        this.files = files;
        options = ImageUtil.getPicWallWithCacheOptionsInstance();
        mLoader = ImageLoader.getInstance();
        operatingAnim = AnimationUtils.loadAnimation(act, R.anim.tip);
        // A linear interpolator makes the animation advance at a constant rate over its duration.
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.act_list_video_item, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.sfv_play_view = (SurfaceView) convertView.findViewById(R.id.sfv_play_view);
            holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
            holder.fl_video = (FrameLayout) convertView.findViewById(R.id.fl_video);
            holder.iv_roll = (ImageView) convertView.findViewById(R.id.iv_roll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The spinner is restarted on every bind, recycled rows included, and the branches below
        // decide whether it stays running.
        holder.iv_roll.startAnimation(operatingAnim);
        holder.iv_roll.setVisibility(View.VISIBLE);

        File f;
        String thumbPath = files.get(position).getThumbPath();
        if (thumbPath != null) {
            f = new File(thumbPath);
        } else {
            f = new File("");
        }
        if(f.exists()){
            mLoader.displayImage("file://"+f, holder.iv_img, options);
            holder.iv_roll.clearAnimation();
            holder.iv_roll.setVisibility(View.GONE);
        }else{
            // Resetting the image stops a recycled row from showing the previous item's thumbnail.
            holder.iv_img.setImageResource(R.drawable.black_empty);
            if (act.loadPicing) {
                holder.iv_roll.clearAnimation();
                holder.iv_roll.setVisibility(View.GONE);
            }
        }

        if (act.isEdit) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }

        // Only the selected row swaps its thumbnail for the surface view; both branches set all
        // three views so a recycled row never keeps a stale state.
        if (act.isSeletedVideo && act.seletedPosition == position) {
            holder.tv_send.setVisibility(View.VISIBLE);
            holder.sfv_play_view.setVisibility(View.VISIBLE);
            holder.iv_img.setVisibility(View.GONE);
        } else {
            holder.tv_send.setVisibility(View.GONE);
            holder.sfv_play_view.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
        }

        // The position is kept on the button itself, so the click handler reads the row this view
        // is currently bound to.
        holder.iv_delete.setTag(Integer.valueOf(position));
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = ((Integer) v.getTag());
            }
        });
        holder.sfv_play_view.getHolder().addCallback(act);
        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_img;
        public ImageView iv_delete;
        public SurfaceView sfv_play_view;
        public TextView tv_send;
        public FrameLayout fl_video;
        public ImageView iv_roll;
    }

}

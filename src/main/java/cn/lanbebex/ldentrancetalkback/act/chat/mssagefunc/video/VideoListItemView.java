/*
 * Holds the views of one recycler row for a video, bound by ButterKnife, and fills them per item.
 * fillData picks the row's image from the video file, a system thumbnail or a placeholder, then
 * sets the delete icon, send label and surface view from the activity's isEdit, isSeletedVideo and
 * seletedPosition fields.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class VideoListItemView extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.sfv_play_view)
    SurfaceView sfv_play_view;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.fl_video)
    FrameLayout fl_video;

    DisplayImageOptions options;
    private ImageLoader mLoader;

    public VideoListItemView(View itemView) {
        super(itemView);
        // Binding here fills the annotated fields, which fillData relies on being set.
        ButterKnife.bind(this, itemView);
        options = ImageUtil.getImageOptionsInstance();
        mLoader = ImageLoader.getInstance();
    }


    public void fillData(String filePath, String thumbPath,
                         VideoListAct act, int position) {
        File f = new File(filePath);
        // The image loader is given filePath itself, not thumbPath; thumbPath is consulted only
        // when that file is missing.
        if(f.exists()){
            mLoader.displayImage("file://"+f, iv_img, options);
        }else if (thumbPath != null && thumbPath.contains("DCIM/.thumbnails")) {
            // Decoded on the calling thread at full size; only paths containing DCIM/.thumbnails
            // take this route, others fall through to the empty icon.
            Bitmap bpm = BitmapFactory.decodeFile(thumbPath);
            iv_img.setImageBitmap(bpm);
        } else {
            iv_img.setImageResource(R.drawable.icon_empty);
        }

        if (act.isEdit) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }

        if (act.isSeletedVideo && act.seletedPosition == position) {
            tv_send.setVisibility(View.VISIBLE);
            sfv_play_view.setVisibility(View.VISIBLE);
            iv_img.setVisibility(View.GONE);
        } else {
            tv_send.setVisibility(View.GONE);
            sfv_play_view.setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
        }
    }
}

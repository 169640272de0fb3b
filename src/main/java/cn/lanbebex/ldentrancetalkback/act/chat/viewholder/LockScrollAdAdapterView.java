/*
 * Binds one door-lock entry to its list row: a lock icon image and a name label. The constructor
 * attaches the annotated views through Butter Knife, and fillData is then called for each item the
 * row shows, so each call overwrites whatever an earlier item left in the same views.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.dopen.DoorModel;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class LockScrollAdAdapterView  extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_img)
    ImageView iv_img;

    @BindView(R.id.tv_nm)
    TextView tv_nm;


    public LockScrollAdAdapterView(View view) {
        super(view);
        ButterKnife.bind(this,view);
    }

    public void fillData(Context context, DoorModel model){

        //加载门锁图标
        if(!StringUtils.isEmpty(model.getIcon())){

            // A non-empty icon path is turned into a thumbnail URL and loaded asynchronously with
            // the shared lock image options.
            ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(model.getIcon()), iv_img, ImageUtil.getLockImageOptionsInstance());

        }else {
            iv_img.setImageResource(R.drawable.icon_d_lock_default);
        }

        if(model.getNm() != null) {
            // Names longer than five characters are split after the fifth and shown on two lines
            // at 13sp: an 8-character name ABCDEFGH becomes ABCDE, a newline, then FGH. Shorter
            // names stay on one line at 15sp. A null name leaves the label's earlier text and size
            // untouched.
            if(model.getNm().length() > 5) {
                String str1 = model.getNm().substring(0, 5);
                String str2 =  model.getNm().substring(5, model.getNm().length());
                tv_nm.setText(str1 + "\n" + str2);
                tv_nm.setTextSize(13);
            } else {
                tv_nm.setText(model.getNm());
                tv_nm.setTextSize(15);
            }
        }

    }

}

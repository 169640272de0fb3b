/*
 * Row holder for the game list that shows either a remote thumbnail or one of three bundled icons
 * for a map entry.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.utils.gamelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GpDialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class GameItemView extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private String gno;

    public GameItemView(View view) {
        super(view);
        this.imageView = (ImageView) view.findViewById(R.id.imageview);
    }

    public void fillData(Context context,Map<String, String> map,int position) {
        // An "img" value that passes StringUtils.isHttp becomes a thumbnail URL that ImageLoader
        // loads into the view; any other value falls back to an icon chosen by "func".
        if (StringUtils.isHttp(map.get("img"))) {
            String thumbBmpUrl = StringUtils.getThumbBmpUrl(map.get("img"));
            ImageLoader.getInstance().displayImage(thumbBmpUrl, imageView, ImageUtil.getHighImageOptionsInstance());
        } else {
            // A map without "func" throws a NullPointerException here, which the empty catch
            // swallows, so the image view keeps whatever it showed before.
            try {
                if (map.get("func").equals(GpDialogUtils.GMAE_TYPE_FB)) {
                    imageView.setImageResource(R.drawable.icon_hd_fb);
                } else if (map.get("func").equals(GpDialogUtils.GMAE_TYPE_RP)) {
                    imageView.setImageResource(R.drawable.icon_hd_red);
                } else {
                    // Any func value other than the two constants gets this icon.
                    imageView.setImageResource(R.drawable.icon_hd_jl);
                }
            } catch (Exception e) {
            }
        }
    }
}

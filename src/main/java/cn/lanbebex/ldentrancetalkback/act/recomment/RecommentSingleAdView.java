/*
 * Shows a single large ad image in the recommend feed, with an optional title, logo and source
 * line. fillData first sizes the image from the cached screen width, then parses the GMsg text as
 * LiveRoomNewAd JSON and uses only the first NewAdLrg of its list. That item is stored as the
 * image's tag, and the click handler reads it back and opens it through RecommentUtils.intentToAd.
 * The caller object must be a RecommentFmt, which supplies the Context for measuring, loading and
 * opening.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.recomment.Utils.RecommentUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomNewAd;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐列表单个图片的广告资源 布局
 **/
public class RecommentSingleAdView extends RecyclerView.ViewHolder {
    /**
     * Screen width in pixels, measured on the first bind and reused after that; 0 means not yet
     * measured.
     */
    private int screenW = 0;

    private TextView tv_title;

    private RoundAngleFImageView iv_img;
    private TextView tv_resource;

    private ImageView iv_logo;

    public RecommentSingleAdView(View view) {
        super(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        iv_img = (RoundAngleFImageView) view.findViewById(R.id.iv_img);
        tv_resource = (TextView) view.findViewById(R.id.tv_resource);

        iv_img = (RoundAngleFImageView) view.findViewById(R.id.iv_img);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

    }


    public void fillData(final MyApp app, final Object obj, final GMsg msg) {

        RecommentFmt mRecommentFmt = (RecommentFmt) obj;
        final Context context = mRecommentFmt.getContext();

        // Only the first bind on this holder measures the screen; later binds reuse the cached
        // value.
        if (screenW == 0) {
            screenW = StringUtils.gScreenW(context);
        }

        // The width is the screen width minus 20dp, which matches the 10dp left and right margins
        // below. The height keeps a 1.8:1 ratio; for example, a 1080px screen at density 3 gives
        // 1080 − 60 = 1020px wide and 1020 / 1.8 = 566px high after truncation.
        int viewW = screenW - StringUtils.dp2px(context, 20.0F);
        int viewH = (int)((double) viewW / 1.8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewW, viewH);
        // The margins are 10dp on the left, top and right, with none at the bottom.
        layoutParams.setMargins(StringUtils.dp2px(context, 10.0F), StringUtils.dp2px(context, 10.0F), StringUtils.dp2px(context, 10.0F), 0);

        iv_img.setLayoutParams(layoutParams);

        // The size is applied even when the message is empty; only the content and click handling
        // depend on the message.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            LiveRoomNewAd liveRoomNewAd = LiveRoomNewAd.fromJson(msg.getMsg());
            List<NewAdLrg> list = liveRoomNewAd.getLrg();

            if (liveRoomNewAd != null && !StringUtils.isEmpty(liveRoomNewAd.getTitle())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(liveRoomNewAd.getTitle());
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // Only the first ad of the list is displayed. A null or empty list leaves the image,
            // logo, source and click handler as an earlier bind left them.
            if (list != null && list.size() > 0) {
                NewAdLrg lrg = list.get(0);

                // A null or empty picture URL shows icon_empty instead of loading an image.
                if (!StringUtils.isEmpty(lrg.getPic())) {
                    ImageLoader.getInstance().displayImage(lrg.getPic(), iv_img, ImageUtil.getImageOptionsInstance());
                } else {
                    this.iv_img.setImageResource(R.drawable.icon_empty);
                }

                // Same "@" format as the scrolling cards: part 2 is the logo image URL and part 3
                // is the source text. Without an "@", both views are hidden.
                if (lrg.getCont().indexOf("@") > -1) {
                    String[] cons = lrg.getCont().split("@");
                    if (cons != null && cons.length > 2) {
                        ImageLoader.getInstance().displayImage(cons[2], iv_logo, ImageUtil.getImageOptionsInstance());
                        iv_logo.setVisibility(View.VISIBLE);
                    } else {
                        iv_logo.setVisibility(View.GONE);
                    }

                    if (cons != null && cons.length > 3) {
                        tv_resource.setText(cons[3]);
                        tv_resource.setVisibility(View.VISIBLE);
                    } else {
                        tv_resource.setVisibility(View.GONE);
                    }
                } else {
                    iv_logo.setVisibility(View.GONE);
                    tv_resource.setVisibility(View.GONE);
                }

                // The click handler reads the ad back from this tag rather than from a captured
                // variable, so it always opens the item of the latest bind on this view.
                iv_img.setTag(lrg);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewAdLrg lrg = (NewAdLrg) v.getTag();
                        // Uses the app and the fragment's context captured by this bind.
                        RecommentUtils.intentToAd(app, context, lrg);
                    }
                });

            }
        }
    }
}

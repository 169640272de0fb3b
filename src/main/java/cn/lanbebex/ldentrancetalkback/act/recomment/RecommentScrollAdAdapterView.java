/*
 * Holds one card of the horizontal ad strip and fills it from a NewAdLrg. The constructor looks up
 * the child views once, and fillData sets the title, cover image, viewer count, trailing spacer
 * and the logo/source row. The isLast flag comes from the adapter and controls only the v_last
 * view. The logo and source come from "@"-separated parts of the item's cont string.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.liveroom.NewAdLrg;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommentScrollAdAdapterView extends RecyclerView.ViewHolder {
    private RoundAngleFImageView iv_img;
    private TextView tv_title;
    private TextView tv_cnt;
    private View v_last;
    private ImageView iv_logo;
    private LinearLayout ll_bt;
    private TextView tv_resource;

    public RecommentScrollAdAdapterView(View view) {
        super(view);
        iv_img = (RoundAngleFImageView) view.findViewById(R.id.iv_img);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_cnt = (TextView) view.findViewById(R.id.tv_cnt);
        v_last = view.findViewById(R.id.v_last);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        ll_bt = (LinearLayout) view.findViewById(R.id.ll_bt);
        tv_resource = (TextView) view.findViewById(R.id.tv_resource);
    }

    public void fillData(Context context, NewAdLrg msg, Boolean isLast) {
        if(msg.getTitle()!=null){
            tv_title.setText(msg.getTitle());
        }
        // A null or empty picture URL shows icon_empty instead of starting an image load.
        if(!StringUtils.isEmpty(msg.getPic())) {
            ImageLoader.getInstance().displayImage(msg.getPic(), iv_img, ImageUtil.getImageOptionsInstance());
        }else{
            this.iv_img.setImageResource(R.drawable.icon_empty);
        }
        // cnt is parsed as an integer, and the count row is shown only when the value is above
        // zero; otherwise it is hidden.
        if(!StringUtils.isEmpty(msg.getCnt())&&Integer.valueOf(msg.getCnt())>0){
            tv_cnt.setVisibility(View.VISIBLE);
            // Values with more than four characters are shown in units of 万 (ten thousand); for
            // example "123456" becomes 123456 / 10000 = 12, giving "12万人". Integer division
            // already truncates before floor runs. Shorter values such as "850" are shown as
            // "850人".
            if(msg.getCnt().length()>4){
                tv_cnt.setText((int) Math.floor(Integer.valueOf(msg.getCnt())/10000) + "万人");
            }else{
                tv_cnt.setText(msg.getCnt()+"人");
            }
        }else{
            tv_cnt.setVisibility(View.GONE);
        }
        // The adapter passes true only for the final item, so only the last card in the strip
        // shows this extra view.
        if(isLast){
            this.v_last.setVisibility(View.VISIBLE);
        }else{
            this.v_last.setVisibility(View.GONE);
        }
        // cont is split on "@". Part 2 is a logo image URL and part 3 is source text; for example
        // "a@b@c@d" gives four parts, so both the logo and the source are shown.
        if(msg.getCont().indexOf("@")>-1){
            String[] cons=msg.getCont().split("@");
            // In this branch ll_bt is made visible only when a logo or a source part exists; with
            // fewer than three parts the logo is hidden.
            if(cons!=null&&cons.length>2){
                ll_bt.setVisibility(View.VISIBLE);
                iv_logo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(cons[2],iv_logo,ImageUtil.getImageOptionsInstance());
            }else{
                iv_logo.setVisibility(View.GONE);
            }
            // A source needs at least four parts; "a@b@c" shows the logo but hides the source
            // text.
            if(cons!=null&&cons.length>3){
                ll_bt.setVisibility(View.VISIBLE);
                tv_resource.setVisibility(View.VISIBLE);
                tv_resource.setText(cons[3]);
            }else{
                tv_resource.setVisibility(View.GONE);
            }
        }else{
            // Without an "@", ll_bt is shown and the logo and source are hidden.
            ll_bt.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.GONE);
            tv_resource.setVisibility(View.GONE);
        }
    }

}

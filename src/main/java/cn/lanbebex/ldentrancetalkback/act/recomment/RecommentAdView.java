/*
 * Recycler view holder for an advertisement entry in a recommendation list. fillAdData decodes the
 * ad from the message's JSON, shows its title and publisher, and uses either one wide picture or a
 * three-column grid, depending on how many pictures the ad has. Taps on the title, picture or
 * detail text all parse the same JSON as a LiveRoomAd and open AdWebActivity through
 * toAdDetailAct. The close button asks the owning RecommentFmt to remove the entry.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.RecommentTripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.MyRcmtGridView;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LiveRoomAd;
import cn.lanbebex.ldentrancetalkback.model.msg.AdMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommentAdView extends RecyclerView.ViewHolder {
    public LinearLayout ll_tripshare_ad;
    public TextView tv_comment;
    public ImageView iv_photo_1;
    public MyRcmtGridView gv_photo;
    public LinearLayout ll_tag;
    public TextView tv_id_tag_title;
    public TextView tv_id_tag_from;
    private ImageView iv_close;
    private TextView tv_title;
    private TextView tv_detail;
    public List<PicWall> pics;
    /**
     * Rebuilt on every multi-picture bind by PicWallUtils, together with pics, and passed to the
     * grid adapter.
     */
    public Map<String, Integer> picIdexMap ;
    DisplayImageOptions options;
    /**
     * Zero until the first single-picture bind, then reused as a cached screen width.
     */
    private int screenW;
    RecommentTripImageGridAdapter tigAdapter;
    public RecommentAdView(View view) {
        super(view);
        ll_tripshare_ad = (LinearLayout) view.findViewById(R.id.ll_tripshare_ad);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
        gv_photo = (MyRcmtGridView) view.findViewById(R.id.gv_photo);
        ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
        tv_id_tag_title = (TextView) view.findViewById(R.id.tv_id_tag_title);
        tv_id_tag_from = (TextView) view.findViewById(R.id.tv_id_tag_from);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();
        options = ImageUtil.getImageOptionsInstance();
    }


    public void fillAdData(final GMsg msg, ImageLoader imageLoader,
                           DisplayImageOptions headOptions, DisplayImageOptions avatarOptions,
                           final Context context,final Object act, final int position){
        // Both picture views start hidden because a recycled holder may still show the previous
        // ad's layout.
        iv_photo_1.setVisibility(View.GONE);
        gv_photo.setVisibility(View.GONE);
        // If parsing yields null, the texts keep whatever the holder showed before and the picture
        // list stays empty, so the grid branch runs with no pictures.
        final AdMsg adMsg = AdMsg.fromJson(msg.getMsg());
        // Local list that shadows the pics field; it holds up to three picture URLs in pic, pic2,
        // pic3 order and skips nulls.
        List<String> pics = new ArrayList<> ();
        if(adMsg != null){
            tv_comment.setText(adMsg.getTitle());
            tv_title.setText(adMsg.getPub());
            if(adMsg.getPic() != null){
                pics.add(adMsg.getPic());
            }
            if(adMsg.getPic2() != null){
                pics.add(adMsg.getPic2());
            }
            if(adMsg.getPic3() != null){
                pics.add(adMsg.getPic3());
            }



        }

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomAd ad = LiveRoomAd.fromJson(msg.getMsg());
                toAdDetailAct(context,ad,msg);
            }
        });

        // One picture is as wide as the screen less 55dp, at a 1.8:1 ratio; for example, on a 1080
        // px screen where 55dp is 165 px, it is 915 px wide and 915/1.8 = 508 px high.
        if(pics.size() == 1){
            if(screenW == 0) {
                screenW = StringUtils.gScreenW(context);
            }
            int picW = screenW - StringUtils.dp2px(context,55);
            int picH = (int)(picW/1.8);
            LinearLayout.LayoutParams lineP = new LinearLayout.LayoutParams(picW,picH);
            lineP.setMargins(StringUtils.dp2px(context,0),StringUtils.dp2px(context,5),StringUtils.dp2px(context,0),0);
            iv_photo_1.setLayoutParams(lineP);
            // Only http addresses are loaded, through a thumbnail URL; otherwise the view is shown
            // with whatever image it already had.
            if(StringUtils.isHttp(pics.get(0)))
                imageLoader.displayImage(StringUtils.getThumbBmpUrl(pics.get(0)),
                        iv_photo_1, headOptions);
            iv_photo_1.setVisibility(View.VISIBLE);
            gv_photo.setVisibility(View.GONE);
            iv_photo_1.setTag(pics.get(0));
            iv_photo_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomAd ad = LiveRoomAd.fromJson(msg.getMsg());
                    toAdDetailAct(context,ad,msg);
                }
            });
        }else {
            if(pics.size() == 4){
                pics.add(2,"");
            }
            // Fresh collections are filled from the message on each bind, so entries from an
            // earlier ad on this recycled holder are not carried over.
            this.pics = new ArrayList<>();
            this.picIdexMap = new HashMap<>();
            PicWallUtils.setPicWallFromMsgTripShare(msg, this.pics, this.picIdexMap);
            gv_photo.setNumColumns(3);
            iv_photo_1.setVisibility(View.GONE);
            // The adapter receives both the ad's picture URL list and the picture-wall data built
            // above; the grid's tag keeps the URL list.
            tigAdapter = new RecommentTripImageGridAdapter(this,context, msg,
                    pics,headOptions,this.pics,this.picIdexMap, "PIC_TYPE_AD",false);
            gv_photo.setAdapter(tigAdapter);
            gv_photo.setVisibility(View.VISIBLE);
            gv_photo.setTag(pics);
        }


        tv_id_tag_from.setText(msg.getNm());
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomAd ad = LiveRoomAd.fromJson(msg.getMsg());
                toAdDetailAct(context,ad,msg);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a RecommentFmt owner can remove the entry, and it uses the position
                // captured when this ad was filled, not the holder's current one.
                if(act instanceof RecommentFmt){
                    ((RecommentFmt)act).removeAdFromMsgs(position);
                }
            }
        });

    }


    /**
     * The ad's url and the whole message go to AdWebActivity, which adds its own query parameters
     * and uses the message for sharing.
     */
    void toAdDetailAct(Context context,LiveRoomAd ad,GMsg msg){
        Intent intent = new Intent(context, AdWebActivity.class);
        intent.putExtra("url",ad.getUrl());
        intent.putExtra("msg",msg);
        context.startActivity(intent);

    }
}

/*
 * Binds a live-room advert row in a RecyclerView list. The constructor caches the child views.
 * fillAdData shows the message image as the avatar, parses the message body into an LRoom and
 * sizes the cover image from the screen width. It then fills the name, title, fan count and
 * official badge and makes the advert area open the room's group chat.
 */
package cn.lanbebex.ldentrancetalkback.act.recomment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.model.liveroom.LRoom;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommentLRView extends RecyclerView.ViewHolder {
    public ImageView iv_head;
    public TextView tv_name;
    public TextView tv_comment;
    public RectImageView iv_img;
    public RelativeLayout rl_share_to;
    public LinearLayout ll_share_to,ll_tag,ll_tripshare_ad;
    public TextView tv_id_tag_title;
    public TextView tv_id_tag_from;
    /**
     * Zero means not yet measured. It is filled lazily on the first bind and reused for later
     * binds of this holder.
     */
    private int screenW;
    private ImageView iv_icon_s;

    public RecommentLRView(View itemView) {
        super(itemView);
        ll_tripshare_ad=(LinearLayout) itemView.findViewById(R.id.ll_tripshare_ad);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
        iv_img = (RectImageView) itemView.findViewById(R.id.iv_img);
        rl_share_to = (RelativeLayout) itemView.findViewById(R.id.rl_share_to);
        ll_share_to = (LinearLayout) itemView.findViewById(R.id.ll_share_to);

        ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tv_id_tag_title=(TextView) itemView.findViewById(R.id.tv_id_tag_title);
        tv_id_tag_from=(TextView) itemView.findViewById(R.id.tv_id_tag_from);
        iv_icon_s=(ImageView) itemView.findViewById(R.id.iv_icon_s);
    }

    public void fillAdData(GMsg msg,ImageLoader imageLoader, DisplayImageOptions options, DisplayImageOptions options_ico,
                           final Object act,final Context context){

        iv_head.setTag(msg);
        if(!StringUtils.isEmpty(msg.getImg())){
            imageLoader.displayImage(msg.getImg(),iv_head,options_ico);
        }else{
            iv_head.setImageResource(R.drawable.icon_empty);
        }

        // If parsing gives null, none of the room views, the layout size or the click listener are
        // updated.
        LRoom room=LRoom.fromJson(msg.getMsg());
        if (room != null) {

            if(screenW==0){
                screenW=StringUtils.gScreenW(context);
            }
            // Sets the cover width to the screen width less 55dp and the height to width/1.8,
            // truncated. For example, a 1080px screen where 55dp is 165px gives a width of 915 and
            // a height of 508.
            int width=screenW;
            width=width-StringUtils.dp2px(context,55);
            int height=(int) (width/1.8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            params.setMargins(StringUtils.dp2px(context,0), StringUtils.dp2px(context,5), StringUtils.dp2px(context,0), 0);
            iv_img.setLayoutParams(params);
            tv_name.setText(room.getUsrNm());
            tv_comment.setText(room.getNm());

            List<String> igs = room.getIgs();
            // The image list must not be null. An empty list leaves the cover image the recycled
            // holder showed before.
            if (igs.size() > 0) {
                imageLoader.displayImage(igs.get(0),iv_img,options);
            }

            // Only the exact value "Y" selects the official logo. A null or any other value gets
            // the default logo.
            if(room.getIsOffical()!=null && room.getIsOffical().equals("Y")){
                iv_icon_s.setImageResource(R.drawable.icon_office_logo);
            }else{
                iv_icon_s.setImageResource(R.drawable.icon_logo);
            }

            tv_id_tag_from.setText(""+room.getFansCnt());

            // The group number rides on the view tag and is cast back to String in the listener.
            ll_tripshare_ad.setTag(room.getGno());
            ll_tripshare_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String groupId=(String) view.getTag();
                    // Only a RecommentFmt host can enter the room. Its own context is passed to
                    // enterRoom together with the group id and a null third argument.
                    if(act instanceof RecommentFmt){
                        LoadChatDataUtils.enterRoom(((RecommentFmt)act).getContext(),groupId,null);
                    }
                }
            });
        }
    }


}

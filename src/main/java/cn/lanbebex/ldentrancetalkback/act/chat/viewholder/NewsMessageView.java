/*
 * Binds a chat row that shows a news card (title, picture, source icon and link label) with like,
 * share and more controls, on either the left or the right side of the conversation. fillData
 * decides whether the timestamp header is visible and then hands off to showMsg. showMsg parses
 * the message body into a NewsMsg, fills only the side chosen by ViewHolderUtils.msgIsRight, and
 * hides the other side. Each clickable view is tagged with the bound GMsg and gets a new listener
 * on every bind, so a recycled holder acts on the message it currently shows. Tapping the card
 * sends a local broadcast and starts logging and trace services; share opens ShareForPullAct, like
 * goes through ViewHolderUtils.clickFv, and more opens either the login screen for anonymous users
 * or the options dialog.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.news.NewsMsg;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * Holder for one news-card row. The left and right halves each have their own copy of every
 * control, and each bind writes to only one of these sets.
 */
public class NewsMessageView extends RecyclerView.ViewHolder implements CommonViewFill {

    /**
     * Timestamp header above the bubble; fillData shows it only for group type 60.
     */
    public TextView tv_date;
    public ImageView iv_head_left;
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public RoundAngleFImageView iv_head_left_f;
    public LinearLayout ll_left_item;//新闻的整个内容
    public TextView tv_left_lable_title;//新闻标题
    public ImageView tv_left_lable_image;//新闻配图

    public LinearLayout ll_msg_right;
    public LinearLayout ll_right_item;//新闻的整个内容
    public TextView tv_right_lable_title;//新闻标题
    public ImageView tv_right_lable_image;//新闻配图

    private LinearLayout ll_tags;//没用这个
    public RoundAngleFImageView iv_head_right_f;
    public TextView tv_url_left;
    public TextView tv_url_right;
    public ImageView iv_tag_img_right;
    public ImageView iv_tag_img_left;
    public View v_line_right;

    /**
     * Like control for the right bubble: the container, the count label and the icon. Each bind
     * sets the icon and the label colour from the message's bf flag.
     */
    public LinearLayout ll_fv_right;
    public TextView tv_fv_cnt_right;
    public ImageView iv_fv_right;

    public LinearLayout ll_share_right;
    public ImageView iv_more_right;
    public LinearLayout ll_btm_btn_right;

    public View v_line_left;
    public LinearLayout ll_fv_left;
    public TextView tv_fv_cnt_left;
    public ImageView iv_fv_left;

    public LinearLayout ll_share_left;
    public ImageView iv_more_left;
    public LinearLayout ll_btm_btn_left;

    /**
     * Extra labels beside each avatar, passed to ChatFHeadUtil.setUserAvatar together with the
     * name views.
     */
    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;
    public TextView tv_name_right;


    /**
     * Looks up every child view once, when the holder is created, and later binds reuse these
     * references. Both official-avatar fields come from the iv_head_*_offical ids.
     */
    public NewsMessageView(View v){
        super(v);
        iv_head_left = (ImageView) v.findViewById(R.id.iv_head_left);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_name_left = (TextView) v.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) v.findViewById(R.id.ll_msg_left);
        iv_head_left_f = (RoundAngleFImageView) v.findViewById(R.id.iv_head_left_offical);
        ll_left_item = (LinearLayout) v.findViewById(R.id.ll_left_item);
        tv_left_lable_title = (TextView) v.findViewById(R.id.tv_left_lable_title);
        tv_left_lable_image = (ImageView) v.findViewById(R.id.tv_left_lable_image);
        ll_msg_right = (LinearLayout) v.findViewById(R.id.ll_msg_right);
        ll_right_item = (LinearLayout) v.findViewById(R.id.ll_right_item);
        tv_right_lable_title = (TextView) v.findViewById(R.id.tv_right_lable_title);
        tv_right_lable_image = (ImageView) v.findViewById(R.id.tv_right_lable_image);
        ll_tags = (LinearLayout) v.findViewById(R.id.ll_tags);
        iv_head_right_f = (RoundAngleFImageView) v.findViewById(R.id.iv_head_right_offical);
        tv_url_left = (TextView) v.findViewById(R.id.tv_url_left);
        tv_url_right = (TextView) v.findViewById(R.id.tv_url_right);
        iv_tag_img_right = (ImageView) v.findViewById(R.id.iv_tag_img_right);
        iv_tag_img_left = (ImageView) v.findViewById(R.id.iv_tag_img_left);
        v_line_right = v.findViewById(R.id.v_line_right);
        ll_fv_right = (LinearLayout) v.findViewById(R.id.ll_fv_right);
        tv_fv_cnt_right = (TextView) v.findViewById(R.id.tv_fv_cnt_right);
        iv_fv_right = (ImageView) v.findViewById(R.id.iv_fv_right);
        ll_share_right = (LinearLayout) v.findViewById(R.id.ll_share_right);
        iv_more_right = (ImageView) v.findViewById(R.id.iv_more_right);
        ll_btm_btn_right = (LinearLayout) v.findViewById(R.id.ll_btm_btn_right);
        v_line_left = v.findViewById(R.id.v_line_left);
        ll_fv_left = (LinearLayout) v.findViewById(R.id.ll_fv_left);
        tv_fv_cnt_left = (TextView) v.findViewById(R.id.tv_fv_cnt_left);
        iv_fv_left = (ImageView) v.findViewById(R.id.iv_fv_left);
        ll_share_left = (LinearLayout) v.findViewById(R.id.ll_share_left);
        iv_more_left = (ImageView) v.findViewById(R.id.iv_more_left);
        ll_btm_btn_left = (LinearLayout) v.findViewById(R.id.ll_btm_btn_left);
        tv_d_iden_left = (TextView) v.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) v.findViewById(R.id.tv_d_iden_right);
        tv_name_right = (TextView) v.findViewById(R.id.tv_name_right);
    }


    /**
     * Sets up the timestamp header, then always delegates to showMsg. The header is shown only
     * when the group type is "60".
     */
    @Override
    public void fillData(final Context context, String oId, ImageLoader imageLoader, DisplayImageOptions options, GMsg msg, final LoginUser user, long glts, final SyLR gp, final List<String> list, String token_type, final GroupForbidden forbidden, final Integer position) {
        if("60".equals(gp.getGpTp())){
            tv_date.setTag(msg);
            // With glts -1, any message whose lts is positive gets a header. Otherwise the header
            // appears only when glts differs from msg.getGlts(), so equal values hide it.
            if(msg.getLts() > 0 && (glts != msg.getGlts() || glts == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Times from today are formatted with sdf_HHMM alone; older times go through
                // getTimeToS_DateByLong with sdf_YYYYMMDD_HHSS.
                if(DateUtil.isToday(msg.getLts())){
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                }else{
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            }else{
                tv_date.setVisibility(View.GONE);
            }
        }else{
            // Every path sets the visibility explicitly, because a recycled holder would otherwise
            // keep the previous row's header state.
            tv_date.setVisibility(View.GONE);
        }

        showMsg(context, oId, imageLoader, options, msg, user, gp, list, token_type, forbidden, position);
    }


    /**
     * Fills the news card on one side. An empty message body returns before any view is touched,
     * so the holder keeps whatever the previous bind left. The parameters read inside the click
     * listeners are declared final so the anonymous classes can capture them.
     */
    @Override
    public void showMsg(final Context act, String oId, ImageLoader imageLoader, DisplayImageOptions options, final GMsg msg, final LoginUser user, final SyLR gp, final List<String> list, final String token_type, final GroupForbidden forbidden, final Integer position) {
        if(StringUtils.isEmpty(msg.getMsg())){
            return ;
        }
        // NewsMsg.fromJson turns the JSON body into the card fields read below: title, pic, url,
        // ls and lm.
        final NewsMsg nm = NewsMsg.fromJson(msg.getMsg());

        // Only the chosen side is filled. The other side's layout is hidden, so its old content
        // from an earlier bind is not visible.
        if(ViewHolderUtils.msgIsRight(gp, list, msg, oId, forbidden)){//右侧
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, list, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);
            // A missing title is written as empty text rather than left alone, so a recycled row
            // does not keep an earlier title.
            if(nm.getTitle() != null)
                tv_right_lable_title.setText(nm.getTitle());
            else
                tv_right_lable_title.setText("");
            // With no picture, the pending load for this view is cancelled and the drawable is
            // cleared. This keeps an image requested by an earlier bind of the recycled holder
            // from landing here later.
            if(nm.getPic() != null){
                ImageLoader.getInstance().displayImage(nm.getPic(), tv_right_lable_image, ImageUtil.getImageOptionsInstance());
            }else{
                ImageLoader.getInstance().cancelDisplayTask(tv_right_lable_image);
                tv_right_lable_image.setImageDrawable(null);
            }

            ll_right_item.setTag(msg);
            // The card tap acts only when the parsed message has a url. It then broadcasts
            // ACTION_D_OPEN_JD locally with the GMsg as gMsg and logs an open_web action. When
            // gmid is set, it also starts ClickActionTraceService with act MSG_IN and the gmid as
            // ext.
            ll_right_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(nm != null && nm.getUrl() != null){//先校验
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD");
                        intent.putExtra("gMsg", msg);
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);

                        logShareAction(act, msg.getMid(), "open_web", msg.getOid());

                        if(msg.getGmid() != null){
                            Intent intent2 = new Intent(act, ClickActionTraceService.class);
                            intent2.putExtra("act", "MSG_IN");
                            intent2.putExtra("ext", msg.getGmid());
                            act.startService(intent2);
                        }
                    }
                }
            });





            // The ls image goes into the small tag icon, which is hidden when ls is absent. lm
            // becomes the link label, and the fixed web-link text is used when lm is absent.
            if(nm.getLs() != null){
               ImageLoader.getInstance().displayImage(nm.getLs(), iv_tag_img_right, ImageUtil.getImageOptionsInstance());
               iv_tag_img_right.setVisibility(View.VISIBLE);
            }else{
                iv_tag_img_right.setVisibility(View.GONE);
            }

            if(nm.getLm() != null){
                tv_url_right.setText(nm.getLm());
            }else{
                tv_url_right.setText("网页链接");
            }

            v_line_right.setVisibility(View.VISIBLE);

            ll_share_right.setTag(msg);
            // Share reads the GMsg back from the view tag and does nothing when the mid is empty.
            // The intent always carries isValid, taken from forbidden or defaulting to "N".
            // Messages of type sq add fromSq=Y and the group. defaultShareImg is added only when
            // forbidden reports isValid "N" and has an image.
            ll_share_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();
                    if(StringUtils.isEmpty(msg.getMid())){
                        return ;
                    }
                    Intent intent = new Intent(act, ShareForPullAct.class);
                    intent.putExtra("msg", msg);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    //私圈
                    if("sq".equals(msg.getMsgType())){
                        intent.putExtra("fromSq", "Y");
                        intent.putExtra("gp", gp);
                    }
                    if(forbidden != null && forbidden.getIsValid() != null){
                        intent.putExtra("isValid", forbidden.getIsValid());
                    }else{
                        intent.putExtra("isValid", "N");
                    }

                    if(forbidden != null && "N".equals(forbidden.getIsValid())){
                        if(forbidden.getDefaultShareImg() != null){
                            intent.putExtra("defaultShareImg", forbidden.getDefaultShareImg());
                        }
                    }

                    act.startActivity(intent);
                }
            });

            // Counts above 999 are capped in the label: 1000 shows "999+", while 999 shows "999".
            if(msg.getFvr() > 999){
                tv_fv_cnt_right.setText("999+");
            }else{
                tv_fv_cnt_right.setText(String.valueOf(msg.getFvr()));
            }
            // A bf of "Y" marks the message as already liked and selects the highlighted icon and
            // colour. Any other value, including null, gets the plain ones.
            if("Y".equals(msg.getBf())){
                iv_fv_right.setImageResource(R.drawable.icon_chat_l_select);
                tv_fv_cnt_right.setTextColor(act.getResources().getColor(R.color.color_7390F3));
            }else{
                iv_fv_right.setImageResource(R.drawable.icon_chat_l);
                tv_fv_cnt_right.setTextColor(act.getResources().getColor(R.color.color_E0DDDB));
            }

            //点赞
            ll_fv_right.setTag(msg);
            // A like is sent through ViewHolderUtils.clickFv only when the tagged message is not
            // already liked, so taps on a liked row do nothing.
            ll_fv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if(!"Y".equals(tag.getBf())){
                        ViewHolderUtils.clickFv(act, gp, msg, list, position);
                    }
                }
            });


            iv_more_right.setTag(msg);
            // For an anonymous token_type the login screen opens instead of the options dialog.
            // Otherwise showMoreDialog receives the message, user, group, forbidden state,
            // position and list.
            iv_more_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(token_type != null && "anony".equals(token_type)){
                        Intent intent = new Intent(act, LoginAct.class);
                        act.startActivity(intent);
                    }else{
                        GMsg tag = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, list, null, null, token_type);
                    }
                }
            });
        }else{
            // The left side mirrors the right-hand branch on the *_left views, with the same
            // parsed fields, fallbacks and listener behaviour.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, list, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);
            if(nm.getTitle() != null)
                tv_left_lable_title.setText(nm.getTitle());
            else
                tv_left_lable_title.setText("");
            if(nm.getPic() != null)
               ImageLoader.getInstance().displayImage(nm.getPic(), tv_left_lable_image, ImageUtil.getImageOptionsInstance());
            else{
                ImageLoader.getInstance().cancelDisplayTask(tv_left_lable_image);
                tv_left_lable_image.setImageDrawable(null);
            }

            ll_left_item.setTag(msg);
            ll_left_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(nm != null && nm.getUrl() != null){//先校验
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_D_OPEN_JD");
                        intent.putExtra("gMsg", msg);
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);

                        logShareAction(act, msg.getMid(), "open_web", msg.getOid());

                        if(msg.getGmid() != null){
                            Intent intent2 = new Intent(act, ClickActionTraceService.class);
                            intent2.putExtra("act", "MSG_IN");
                            intent2.putExtra("ext", msg.getGmid());
                            act.startService(intent2);
                        }
                    }
                }
            });

            if(nm.getLs() != null){
                ImageLoader.getInstance().displayImage(nm.getLs(), iv_tag_img_left, ImageUtil.getImageOptionsInstance());
                iv_tag_img_left.setVisibility(View.VISIBLE);
            }else{
                iv_tag_img_left.setVisibility(View.GONE);
            }

            if(nm.getLm() != null){
                tv_url_left.setText(nm.getLm());
            }else{
                tv_url_left.setText("网页链接");
            }

            v_line_left.setVisibility(View.VISIBLE);

            ll_share_left.setTag(msg);
            ll_share_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();
                    if(StringUtils.isEmpty(msg.getMid())){
                        return ;
                    }
                    Intent intent = new Intent(act, ShareForPullAct.class);
                    intent.putExtra("msg", msg);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    //私圈
                    if("sq".equals(msg.getMsgType())){
                        intent.putExtra("fromSq", "Y");
                        intent.putExtra("gp", gp);
                    }

                    // The left share builds the same extras as the right one. isValid and
                    // defaultShareImg use different keys, so the order in which they are added
                    // does not change the intent.
                    if(forbidden != null && "N".equals(forbidden.getIsValid())){
                        if(forbidden.getDefaultShareImg() != null){
                            intent.putExtra("defaultShareImg", forbidden.getDefaultShareImg());
                        }
                    }

                    if(forbidden != null && forbidden.getIsValid() != null){
                        intent.putExtra("isValid", forbidden.getIsValid());
                    }else{
                        intent.putExtra("isValid", "N");
                    }
                    act.startActivity(intent);
                }
            });

            if(msg.getFvr() > 999){
                tv_fv_cnt_left.setText("999+");
            }else{
                tv_fv_cnt_left.setText(String.valueOf(msg.getFvr()));
            }
            if("Y".equals(msg.getBf())){
                iv_fv_left.setImageResource(R.drawable.icon_chat_l_select);
                tv_fv_cnt_left.setTextColor(act.getResources().getColor(R.color.color_7390F3));
            }else{
                iv_fv_left.setImageResource(R.drawable.icon_chat_l);
                tv_fv_cnt_left.setTextColor(act.getResources().getColor(R.color.color_E0DDDB));
            }

            //点赞
            ll_fv_left.setTag(msg);
            ll_fv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg tag = (GMsg) v.getTag();
                    if(!"Y".equals(tag.getBf())){
                        ViewHolderUtils.clickFv(act, gp, msg, list, position);
                    }
                }
            });


            iv_more_left.setTag(msg);
            iv_more_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(token_type != null && "anony".equals(token_type)){
                        Intent intent = new Intent(act, LoginAct.class);
                        act.startActivity(intent);
                    }else{
                        GMsg tag = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, list, null, null, token_type);
                    }
                }
            });
        }
    }

    /**
     * Starts LogShareService with the message id as mid and the action type as tp. Nothing is
     * logged when mid is empty, and tid is added only when it is non-null.
     */
    private void logShareAction(Context context, String mid, String type, String tid){
        if(StringUtils.isEmpty(mid)){
            return;
        }
        Intent intent = new Intent(context, LogShareService.class);
        intent.putExtra("mid", mid);
        intent.putExtra("tp", type);
        if(tid != null){
            intent.putExtra("tid", tid);
        }
        context.startService(intent);
    }
}

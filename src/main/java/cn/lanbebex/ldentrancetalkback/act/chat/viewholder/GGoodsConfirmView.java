/*
 * Binds a chat message that carries a goods order to a RecyclerView row with mirrored left and
 * right layouts. The order is decoded from the message's JSON into a SyGoodsPayInfoModel. fillData
 * hides the date and hands off to showMsg, which uses the right layout when the message's oid
 * equals the viewer's oid and the left layout otherwise. Each side then fills in the orderer's
 * head and name, the order code, the SKU and recipient fields, the product name with a two-line
 * collapse, the first image, an optional voice clip, the amount, the quantity and a confirm
 * control. Holders are recycled, so every branch sets visibility, text and listeners explicitly.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.send.BtnWebAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.view.circle.CircleImage;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.model.goods.SyGoodsPayInfoModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Holds every child view of the order-message row, looked up once in the constructor. It
 * implements CommonViewFill so the chat adapter can bind it through fillData and showMsg like the
 * other message rows.
 */
public class GGoodsConfirmView extends RecyclerView.ViewHolder implements CommonViewFill{
    public List<PicWall> pics;
    public Map<String, Integer> picIdexMap;

    public TripImageGridAdapter tigAdapter;
    /**
     * Product-name text on the right side. It collapses to two lines, and
     * tv_comment_show_all_right acts as its expand label.
     */
    public TextView tv_ctn_right;
    public TextView tv_ctn_left;

    public TextView tv_date;
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public TextView tv_name_right;
    public LinearLayout ll_msg_right;
    public LinearLayout ll_confirm_left;
    public TextView tv_cnt_left;
    public TextView tv_confirm_left;
    public LinearLayout ll_tv_confirm_left;
    public TextView tv_samt_left;

    /**
     * Head of whoever placed the order on the left side. It is filled from the viewer's user or
     * from the group, depending on payOpenId.
     */
    public CircleImage iv_head_order_left;
    public TextView tv_order_by_who_left;
    public TextView tv_goods_style_left;
    public TextView tv_person_left;
    public TextView tv_addres_left;
    public TextView tv_phone_left;

    public LinearLayout ll_confirm_right;
    public TextView tv_cnt_right;
    public TextView tv_confirm_right;
    public LinearLayout ll_tv_confirm_right;
    public TextView tv_samt_right;

    public CircleImage iv_head_order_right;
    public TextView tv_order_by_who_right;
    public TextView tv_goods_style_right;
    public TextView tv_person_right;
    public TextView tv_addres_right;
    public TextView tv_phone_right;

    /**
     * Divider views are bound here, but showMsg never changes them, so their look comes from the
     * layout alone.
     */
    public View v_line_confirm_left;
    public View v_line_confirm_right;

    private LinearLayout ll_tags;
    /**
     * Sender avatar on the left, bound from the view id iv_head_left_offical and filled by
     * ChatFHeadUtil.setUserAvatar.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView  iv_head_right_f;
    public ImageView iv_goods_img_left;
    public ImageView iv_goods_img_right;
    /**
     * Voice-clip block on the left: container, play/pause icon, duration text and an animated
     * speaker image.
     */
    public LinearLayout  ll_left_audio_dis_id;
    public ImageView   iv_left_audio_speeker_id;
    public TextView    tv_left_audio_time_id;
    public ImageView  iv_left_audio_ani;

    public LinearLayout  ll_right_audio_dis_id;
    public ImageView   iv_right_audio_speeker_id;
    public TextView    tv_right_audio_time_id;
    public ImageView  iv_right_audio_ani;

    /**
     * The "全文" expand labels. They are shown only when the product name runs past two lines.
     */
    public TextView tv_comment_show_all_right;
    public TextView tv_comment_show_all_left;

    public TextView tv_order_code_right;
    public TextView tv_order_code_left;

    /**
     * Identity labels handed to ChatFHeadUtil.setUserAvatar together with the avatar and name
     * views of the same side.
     */
    TextView tv_d_iden_left,tv_d_iden_right;
    /**
     * Resolves every view id from itemView once, so later binds only update the views. If the row
     * layout lacks one of these ids, findViewById leaves that field null and the first bind that
     * touches it throws.
     */
    public GGoodsConfirmView(View itemView) {
        super(itemView);
        tv_date = itemView.findViewById(R.id.tv_date);
        tv_name_left = itemView.findViewById(R.id.tv_name_left);
        ll_msg_left = itemView.findViewById(R.id.ll_msg_left);
        tv_name_right = itemView.findViewById(R.id.tv_name_right);
        ll_msg_right = itemView.findViewById(R.id.ll_msg_right);
        ll_confirm_left = itemView.findViewById(R.id.ll_confirm_left);
        tv_cnt_left = itemView.findViewById(R.id.tv_cnt_left);
        tv_confirm_left = itemView.findViewById(R.id.tv_confirm_left);
        ll_tv_confirm_left = itemView.findViewById(R.id.ll_tv_confirm_left);
        tv_samt_left = itemView.findViewById(R.id.tv_samt_left);
        tv_ctn_left = itemView.findViewById(R.id.tv_ctn_left);
        iv_head_order_left = itemView.findViewById(R.id.iv_head_order_left);
        tv_order_by_who_left = itemView.findViewById(R.id.tv_order_by_who_left);
        tv_goods_style_left = itemView.findViewById(R.id.tv_goods_style_left);
        tv_person_left = itemView.findViewById(R.id.tv_person_left);
        tv_addres_left = itemView.findViewById(R.id.tv_addres_left);
        tv_phone_left = itemView.findViewById(R.id.tv_phone_left);



        ll_confirm_right = itemView.findViewById(R.id.ll_confirm_right);
        tv_cnt_right = itemView.findViewById(R.id.tv_cnt_right);
        tv_confirm_right = itemView.findViewById(R.id.tv_confirm_right);
        ll_tv_confirm_right = itemView.findViewById(R.id.ll_tv_confirm_right);
        tv_samt_right = itemView.findViewById(R.id.tv_samt_right);
        tv_ctn_right = itemView.findViewById(R.id.tv_ctn_right);

        iv_head_order_right = itemView.findViewById(R.id.iv_head_order_right);
        tv_order_by_who_right = itemView.findViewById(R.id.tv_order_by_who_right);
        tv_goods_style_right = itemView.findViewById(R.id.tv_goods_style_right);
        tv_person_right = itemView.findViewById(R.id.tv_person_right);
        tv_addres_right = itemView.findViewById(R.id.tv_addres_right);
        tv_phone_right = itemView.findViewById(R.id.tv_phone_right);



        v_line_confirm_left = itemView.findViewById(R.id.v_line_confirm_left);
        v_line_confirm_right = itemView.findViewById(R.id.v_line_confirm_right);

        ll_tags = itemView.findViewById(R.id.ll_tags);

        iv_head_left_f = itemView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = itemView.findViewById(R.id.iv_head_right_offical);
        iv_goods_img_left = itemView.findViewById(R.id.iv_goods_img_left);
        iv_goods_img_right = itemView.findViewById(R.id.iv_goods_img_right);

        ll_left_audio_dis_id = itemView.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id = itemView.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id = itemView.findViewById(R.id.tv_left_audio_time_id);
        iv_left_audio_ani = itemView.findViewById(R.id.iv_left_audio_ani);

        ll_right_audio_dis_id = itemView.findViewById(R.id.ll_right_audio_dis_id);
        iv_right_audio_speeker_id = itemView.findViewById(R.id.iv_right_audio_speeker_id);
        tv_right_audio_time_id = itemView.findViewById(R.id.tv_right_audio_time_id);
        iv_right_audio_ani = itemView.findViewById(R.id.iv_right_audio_ani);

        tv_comment_show_all_right = itemView.findViewById(R.id.tv_comment_show_all_right);
        tv_comment_show_all_left = itemView.findViewById(R.id.tv_comment_show_all_left);

        tv_order_code_right = itemView.findViewById(R.id.tv_order_code_right);
        tv_order_code_left = itemView.findViewById(R.id.tv_order_code_left);

        tv_d_iden_left = itemView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = itemView.findViewById(R.id.tv_d_iden_right);
    }

    /**
     * Entry point from the adapter. dateLong is accepted but not used, and the rest of the
     * arguments pass straight through to showMsg.
     */
    @Override
    public void fillData(final Context context, final String oid, ImageLoader imgLoader, DisplayImageOptions options, final GMsg msg, final LoginUser msgUSer, long dateLong, SyLR group, List<String> mgrList,String dutyLabel, GroupForbidden groupForbidden, Integer taskAllocStatus) {
        // The date row is hidden on every bind, so this message type never shows a timestamp
        // header.
        tv_date.setVisibility(View.GONE);

        showMsg(context, oid, imgLoader, options, msg, msgUSer, group, mgrList, dutyLabel, groupForbidden, taskAllocStatus);
    }

    @Override
    public void showMsg(final Context context, String oid, ImageLoader imgLoader, DisplayImageOptions options, final GMsg msg, final LoginUser msgUser, SyLR group, List<String> mgrList,String dutyLabel, GroupForbidden groupForbidden, Integer taskAllocStatus) {
        // An empty payload returns at once, so nothing is rebound and the views keep what the
        // previous message set.
        if(StringUtils.isEmpty(msg.getMsg())) return;

        // The JSON is parsed again on every bind. The model is also captured by the click
        // listeners below, so they act on the order shown when the row was bound.
        final SyGoodsPayInfoModel model = SyGoodsPayInfoModel.fromJson(msg.getMsg());

        // oid is the viewer's id and msg.getOid() is the sender's. For example, with viewer "u1"
        // and sender "u1" the right (own) layout is used, and with sender "u2" the left one. oid
        // must be non-null here because equals is called on it.
        if (oid.equals(msg.getOid())) {
            //右侧显示
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            // Sender avatar, identity label and name come from the shared helper, with "right"
            // choosing the right-hand styling.
            ChatFHeadUtil.setUserAvatar(context, msgUser, group, msg, groupForbidden, mgrList, "right", iv_head_right_f, tv_d_iden_right, tv_name_right,dutyLabel);
            //显示信息
            if (!StringUtils.isEmpty(model.getPayOpenId()) && !StringUtils.isEmpty(oid)){
                if (model.getPayOpenId().equals(oid)){
                    if (msgUser != null && msgUser.getImg() != null)
                    {
                        // Loads the thumbnail form of the user image URL, built by
                        // StringUtils.getThumbBmpUrl, with the shared head display options.
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(msgUser.getImg()), iv_head_order_right, ImageUtil.getHeadOptionsInstance());
                    }else{
                        // The default head is set explicitly, otherwise a recycled holder would
                        // keep the previous orderer's image.
                        iv_head_order_right.setImageResource(R.drawable.head_no_c);
                    }
                    if (msgUser != null && msgUser.getNm() != null)
                    {
                        // lb_order_by is a format string taking one argument, here the user's
                        // name.
                        tv_order_by_who_right.setText(context.getString(R.string.lb_order_by,msgUser.getNm()));
                    }else{
                        tv_order_by_who_right.setText(context.getString(R.string.lb_order_by,context.getString(R.string.lb_anonymous_user)));
                    }
                }else{
                    // Group fallback, used when the buyer is someone other than the viewer.
                    if (group != null && group.getIco() != null)
                    {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(group.getIco()), iv_head_order_right, ImageUtil.getHeadOptionsInstance());
                    }else{
                        iv_head_order_right.setImageResource(R.drawable.head_no_c);
                    }
                    if (group != null && group.getNm() != null)
                    {
                        tv_order_by_who_right.setText(context.getString(R.string.lb_order_by,group.getNm()));
                    }else{
                        tv_order_by_who_right.setText(context.getString(R.string.lb_order_by,context.getString(R.string.lb_anonymous_user)));
                    }
                }
            }else{
                // Neither id is available, so the orderer stays anonymous.
                iv_head_order_right.setImageResource(R.drawable.head_no_c);
                tv_order_by_who_right.setText(context.getString(R.string.lb_order_by,context.getString(R.string.lb_anonymous_user)));
            }

            // An empty order code still formats the label with "", so the text from a previous
            // message is replaced.
            if (!TextUtils.isEmpty(model.getOrderCode()))
                tv_order_code_right.setText(context.getString(R.string.lb_order_code,model.getOrderCode()));
            else
                tv_order_code_right.setText(context.getString(R.string.lb_order_code,""));

            // Each optional field is hidden only when it is null. An empty string still shows an
            // empty row, because only null is checked here.
            if (model.getSkuName() != null){
                tv_goods_style_right.setVisibility(View.VISIBLE);
                tv_goods_style_right.setText(model.getSkuName());
            }else{
                tv_goods_style_right.setVisibility(View.GONE);
            }
            if (model.getuName() != null)
            {
                tv_person_right.setVisibility(View.VISIBLE);
                tv_person_right.setText(model.getuName());
            }else{
                tv_person_right.setVisibility(View.GONE);
            }

            if (model.getAddr() != null)
            {
                tv_addres_right.setVisibility(View.VISIBLE);
                tv_addres_right.setText(model.getAddr());
            }else{
                tv_addres_right.setVisibility(View.GONE);
            }

            if (model.getMobile() != null)
            {
                tv_phone_right.setVisibility(View.VISIBLE);
                tv_phone_right.setText(model.getMobile());
            }else{
                tv_phone_right.setVisibility(View.GONE);
            }

            //多行文本显示  and 全文显示
            if (!StringUtils.isEmpty(model.getProdName())) {
                // The product name is the multi-line body and the target of the expand logic
                // below.
                tv_ctn_right.setText(model.getProdName());
                // Lifts any earlier two-line limit before measuring; a recycled holder may have
                // been collapsed. Without this, getLineCount would report at most 2.
                tv_ctn_right.setMaxLines(Integer.MAX_VALUE);
                // A state of 0 means this message has not been measured yet.
                if (msg != null && msg.getShowAllState() == 0) {
                    // Line count is known only after layout, so a one-shot pre-draw listener
                    // measures the text just before it is drawn.
                    tv_ctn_right.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so it runs once per bind rather
                            // than before every frame.
                            tv_ctn_right.getViewTreeObserver().removeOnPreDrawListener(this);
                            // For example, a name that wraps to 4 lines is cut to 2 and gets the
                            // "全文" label, while one that fits in 2 lines hides the label. The
                            // outcome is stored on msg, and the switch below reads it on later
                            // binds.
                            if (tv_ctn_right.getLineCount() > 2) {
                                tv_ctn_right.setMaxLines(2);
                                tv_comment_show_all_right.setVisibility(View.VISIBLE);
                                tv_comment_show_all_right.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_comment_show_all_right.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            // Returning true lets this frame draw with the new line limit.
                            return true;
                        }
                    });
                } else {
                    // Reuses the state saved on msg by an earlier measure. Case 1 collapses to two
                    // lines and shows the label, case 2 leaves the full text without the label,
                    // and any other value measures again as above.
                    switch (msg.getShowAllState()) {
                        case 1:
                            tv_ctn_right.setMaxLines(2);
                            tv_comment_show_all_right.setVisibility(View.VISIBLE);
                            tv_comment_show_all_right.setText("全文");
                            break;
                        case 2:
                            tv_comment_show_all_right.setVisibility(View.GONE);
                            break;
                        default:
                            // Same measuring listener as the unmeasured branch, used for any state
                            // value not handled by the cases above.
                            tv_ctn_right.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    tv_ctn_right.getViewTreeObserver().removeOnPreDrawListener(this);
                                    if (tv_ctn_right.getLineCount() > 2) {
                                        tv_ctn_right.setMaxLines(2);
                                        tv_comment_show_all_right.setVisibility(View.VISIBLE);
                                        tv_comment_show_all_right.setText("全文");
                                        msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                                    } else {
                                        tv_comment_show_all_right.setVisibility(View.GONE);
                                        msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                                    }
                                    return true;
                                }
                            });
                            break;
                    }
                }
                // Shown only after the text and line limit are set, so the view never appears with
                // stale content.
                tv_ctn_right.setVisibility(View.VISIBLE);
                // Tapping the text opens MsgConViewAct with the whole string, because getText
                // ignores maxLines. When the message has a gmid, it also sends an MSG_IN event to
                // ClickActionTraceService.
                tv_ctn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String content = ((TextView) view).getText().toString();
                        if (!StringUtils.isEmpty(content)) {
                            Intent intent = new Intent(context, MsgConViewAct.class);
                            intent.putExtra("txt", content);
                            context.startActivity(intent);

                            if (msg.getGmid() != null){
                                Intent daIntent = new Intent(context, ClickActionTraceService.class);
                                daIntent.putExtra("act","MSG_IN");
                                daIntent.putExtra("ext",msg.getGmid());
                                context.startService(daIntent);
                            }
                        }

                    }
                });
                // The tag carries the full product name, so the label's listener reads it from the
                // view instead of the collapsed text.
                tv_comment_show_all_right.setTag(model.getProdName());
                // The expand label opens the same viewer. Unlike the text view's handler, it sends
                // the MSG_IN trace even when the content is empty.
                tv_comment_show_all_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String content = view.getTag().toString();
                        if (!StringUtils.isEmpty(content)) {
                            Intent intent = new Intent(context, MsgConViewAct.class);
                            intent.putExtra("txt", content);
                            context.startActivity(intent);
                        }

                        if (msg.getGmid() != null){
                            Intent daIntent = new Intent(context, ClickActionTraceService.class);
                            daIntent.putExtra("act","MSG_IN");
                            daIntent.putExtra("ext",msg.getGmid());
                            context.startService(daIntent);
                        }
                    }
                });
            } else {
                // With no product name, the text is cleared, its listener removed and the view
                // hidden so nothing from a previous message can be tapped.
                tv_ctn_right.setText("");
                tv_ctn_right.setOnClickListener(null);
                tv_ctn_right.setVisibility(View.GONE);
            }
            // Only the first image in imgs is displayed, and an empty or null list hides the image
            // view.
            if (model.getImgs() != null && model.getImgs().size() > 0)
            {
                iv_goods_img_right.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.getImgs().get(0), iv_goods_img_right, ImageUtil.getImageOptionsInstance());
            }else{
                iv_goods_img_right.setVisibility(View.GONE);
            }

            // Audio is hidden by default and shown only when the model carries a voice clip in vc.
            ll_right_audio_dis_id.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.getVc())){
                ll_right_audio_dis_id.setVisibility(View.VISIBLE);
                // An isPlay of 1 shows the pause icon and starts the speaker animation. The cast
                // requires anim_audio_share_speeker to be an AnimationDrawable resource.
                if (1 == msg.getIsPlay()){
                    iv_right_audio_speeker_id.setImageResource(R.drawable.icon_chat_audio_pause);
                    iv_right_audio_ani.setImageResource(R.drawable.anim_audio_share_speeker);
                    AnimationDrawable ani = (AnimationDrawable) iv_right_audio_ani.getDrawable();
                    ani.start();
                }else{
                    // The idle state puts back the play icon and a static speaker image, replacing
                    // any running animation drawable.
                    iv_right_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
                    iv_right_audio_ani.setAnimation(null);
                    iv_right_audio_ani.setImageResource(R.drawable.icon_voice_110);
                }
                // Duration is the seconds value followed by two single quotes, for example 12
                // becomes "12''".
                tv_right_audio_time_id.setText(model.getSec() + "''");
                ll_right_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback goes through ViewHolderUtils with the clip reference and the
                        // message, then an "open_voice" share action is logged with the message's
                        // mid and oid.
                        ViewHolderUtils.playAudio(context,model.getVc().toString().toString(),msg);

                        if (msg != null && msg.getMid() != null){
                            ViewHolderUtils.logShareAction(context,msg.getMid(),"open_voice",msg.getOid());
                        }
                    }
                });
            }

            // amtDisp always takes priority. Without it, a coin order ("Y") shows the integer part
            // of amt with "积分" and any other order with "元". For example, 12.8 becomes "12积分" or
            // "12元".
            if (model.getIsCoin() != null && model.getIsCoin().equals("Y")){
                if (model.getAmtDisp() != null)
                {
                    tv_samt_right.setText(model.getAmtDisp());
                }else{
                    tv_samt_right.setText(String.valueOf(model.getAmt().intValue()) + "积分");
                }

            }else{
                if (model.getAmtDisp() != null)
                {
                    tv_samt_right.setText(model.getAmtDisp());
                }else {
                    tv_samt_right.setText(String.valueOf(model.getAmt().intValue()) + "元");
                }
            }

            // Quantity is joined to its unit when one is given, for example 3 and "件" give "3件",
            // and otherwise shown as the bare count.
            if (!StringUtils.isEmpty(model.getProdUnit())){
                tv_cnt_right.setText(model.getCnt() + model.getProdUnit());
            }else{
                tv_cnt_right.setText(String.valueOf(model.getCnt()));
            }

            // The model is stored as the view's tag so the click listeners read the order from the
            // view they are attached to.
            tv_confirm_right.setTag(model);
            tv_confirm_right.setVisibility(View.VISIBLE);
            // A shippingConfirm of "Y" marks the order confirmed. The button shows the confirmed
            // label on the orange container and still opens the confirm page when tapped.
            if ("Y".equals(model.getShippingConfirm())){
                    tv_confirm_right.setText(R.string.lb_confirmed_order);
                    tv_confirm_right.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    tv_confirm_right.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                    ll_tv_confirm_right.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));

                tv_confirm_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SyGoodsPayInfoModel tmpModel = (SyGoodsPayInfoModel)view.getTag();
                        Intent intentCopy = new Intent(context,BtnWebAct.class);

                        // The page URL is confirmUrl with "&access_token=" and the stored login
                        // token appended, so confirmUrl is expected to already carry a query
                        // string.
                        intentCopy.putExtra("url",tmpModel.getConfirmUrl() + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb()));
                        intentCopy.putExtra("title",tmpModel.getProdName());
                        context.startActivity(intentCopy);
                    }
                });
            }else{
                // Order not yet confirmed: only the buyer (payOpenId equal to the viewer) gets an
                // active confirm button.
                tv_confirm_right.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                // The null check comes first so getPayOpenId().equals cannot throw when the field
                // is missing.
                if (model.getPayOpenId() != null && !StringUtils.isEmpty(model.getPayOpenId()) && model.getPayOpenId().equals(oid)){
                    tv_confirm_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SyGoodsPayInfoModel tmpModel = (SyGoodsPayInfoModel)view.getTag();
                            Intent intentCopy = new Intent(context,BtnWebAct.class);
                            intentCopy.putExtra("url",tmpModel.getConfirmUrl() + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb()));
                            intentCopy.putExtra("title",tmpModel.getProdName());
                            context.startActivity(intentCopy);
                        }
                    });

                    tv_confirm_right.setBackground(context.getResources().getDrawable(R.drawable.btn_confirm_receive_goods_ff4400));
                    tv_confirm_right.setText(R.string.lb_confirm_order);
                }else{
                    // Other viewers see a passive label, and clearing the listener stops a
                    // recycled holder from keeping the buyer's click action.
                    tv_confirm_right.setOnClickListener(null);
                    tv_confirm_right.setText(R.string.lb_confirm_receive_for_buyer);
                    tv_confirm_right.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                    ll_tv_confirm_right.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));
                }
            }
        } else {
            // Left side: a message from someone else. The steps mirror the right side with the
            // left-hand views.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            // "left" chooses the left-hand avatar styling in the shared helper.
            ChatFHeadUtil.setUserAvatar(context, msgUser, group, msg, groupForbidden, mgrList, "left", iv_head_left_f, tv_d_iden_left, tv_name_left,dutyLabel);
            //显示信息
            if (!StringUtils.isEmpty(model.getPayOpenId()) && !StringUtils.isEmpty(oid)){
                if (model.getPayOpenId().equals(oid)){
                    if (msgUser != null && msgUser.getImg() != null)
                    {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(msgUser.getImg()), iv_head_order_left, ImageUtil.getHeadOptionsInstance());
                    }else{
                        iv_head_order_left.setImageResource(R.drawable.head_no_c);
                    }
                    if (msgUser != null && msgUser.getNm() != null)
                    {
                        tv_order_by_who_left.setText(context.getString(R.string.lb_order_by,msgUser.getNm()));
                    }else{
                        tv_order_by_who_left.setText(context.getString(R.string.lb_order_by,context.getString(R.string.lb_anonymous_user)));
                    }

                }else{

                    if (group != null && group.getIco() != null)
                    {
                        ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(group.getIco()), iv_head_order_left, ImageUtil.getHeadOptionsInstance());
                    }else{
                        iv_head_order_left.setImageResource(R.drawable.head_no_c);
                    }
                    if (group != null && group.getNm() != null)
                    {
                        tv_order_by_who_left.setText(context.getString(R.string.lb_order_by,group.getNm()));
                    }else{
                        tv_order_by_who_left.setText(context.getString(R.string.lb_order_by,context.getString(R.string.lb_anonymous_user)));
                    }

                }
            }else{
                iv_head_order_left.setImageResource(R.drawable.head_no_c);
                tv_order_by_who_left.setText(context.getString(R.string.lb_order_by,context.getString(R.string.lb_anonymous_user)));
            }

            // An empty order code formats as "" so stale codes are replaced.
            if (!TextUtils.isEmpty(model.getOrderCode()))
                tv_order_code_left.setText(context.getString(R.string.lb_order_code,model.getOrderCode()));
            else
                tv_order_code_left.setText(context.getString(R.string.lb_order_code,""));

            // Optional fields are hidden on null and shown, possibly empty, otherwise.
            if (model.getSkuName() != null){
                tv_goods_style_left.setVisibility(View.VISIBLE);
                tv_goods_style_left.setText(model.getSkuName());
            }else{
                tv_goods_style_left.setVisibility(View.GONE);
            }
            if (model.getuName() != null)
            {
                tv_person_left.setVisibility(View.VISIBLE);
                tv_person_left.setText(model.getuName());
            }else{
                tv_person_left.setVisibility(View.GONE);
            }

            if (model.getAddr() != null)
            {
                tv_addres_left.setVisibility(View.VISIBLE);
                tv_addres_left.setText(model.getAddr());
            }else{
                tv_addres_left.setVisibility(View.GONE);
            }

            if (model.getMobile() != null)
            {
                tv_phone_left.setVisibility(View.VISIBLE);
                tv_phone_left.setText(model.getMobile());
            }else{
                tv_phone_left.setVisibility(View.GONE);
            }


            //多行文本显示  and 全文显示
            if (!StringUtils.isEmpty(model.getProdName())) {
                tv_ctn_left.setText(model.getProdName());
                // Removes any earlier two-line limit so the measure below counts every line of the
                // new text.
                tv_ctn_left.setMaxLines(Integer.MAX_VALUE);
                // State 0 means unmeasured, so a one-shot pre-draw listener counts lines and
                // records the result on msg.
                if (msg != null && msg.getShowAllState() == 0){
                    tv_ctn_left.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed at once so the measure runs only once per bind.
                            tv_ctn_left.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (tv_ctn_left.getLineCount() > 2) {
                                tv_ctn_left.setMaxLines(2);
                                tv_comment_show_all_left.setVisibility(View.VISIBLE);
                                tv_comment_show_all_left.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_comment_show_all_left.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            return true;
                        }
                    });
                }else{
                    // Cached outcome: 1 collapses and shows the label, 2 shows full text with no
                    // label, and anything else measures again.
                    switch (msg.getShowAllState()){
                        case 1:
                            tv_ctn_left.setMaxLines(2);
                            tv_comment_show_all_left.setVisibility(View.VISIBLE);
                            tv_comment_show_all_left.setText("全文");
                            break;
                        case 2:
                            tv_comment_show_all_left.setVisibility(View.GONE);
                            break;
                        default:
                            tv_ctn_left.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    tv_ctn_left.getViewTreeObserver().removeOnPreDrawListener(this);
                                    if (tv_ctn_left.getLineCount() > 2) {
                                        tv_ctn_left.setMaxLines(2);
                                        tv_comment_show_all_left.setVisibility(View.VISIBLE);
                                        tv_comment_show_all_left.setText("全文");
                                        msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                                    } else {
                                        tv_comment_show_all_left.setVisibility(View.GONE);
                                        msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                                    }
                                    return true;
                                }
                            });
                            break;
                    }
                }


                tv_ctn_left.setVisibility(View.VISIBLE);
                // Here the MSG_IN trace is sent on every tap that has a gmid, even if the text is
                // empty.
                tv_ctn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String content = ((TextView) view).getText().toString();
                        if (!StringUtils.isEmpty(content)) {
                            Intent intent = new Intent(context, MsgConViewAct.class);
                            intent.putExtra("txt", content);
                            context.startActivity(intent);
                        }

                        if (msg.getGmid() != null){
                            Intent daIntent = new Intent(context, ClickActionTraceService.class);
                            daIntent.putExtra("act","MSG_IN");
                            daIntent.putExtra("ext",msg.getGmid());
                            context.startService(daIntent);
                        }
                    }
                });

                // The full name goes in the tag for the expand label's click handler.
                tv_comment_show_all_left.setTag(model.getProdName());
                tv_comment_show_all_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String content = view.getTag().toString();
                        if (!StringUtils.isEmpty(content)) {
                            Intent intent = new Intent(context, MsgConViewAct.class);
                            intent.putExtra("txt", content);
                            context.startActivity(intent);
                        }

                        if (msg.getGmid() != null){
                            Intent daIntent = new Intent(context, ClickActionTraceService.class);
                            daIntent.putExtra("act","MSG_IN");
                            daIntent.putExtra("ext",msg.getGmid());
                            context.startService(daIntent);
                        }
                    }
                });
            } else {
                // Missing product name: clear, detach and hide so a recycled row shows nothing
                // stale.
                tv_ctn_left.setText("");
                tv_ctn_left.setOnClickListener(null);
                tv_ctn_left.setVisibility(View.GONE);
            }
            if (model.getImgs() != null && model.getImgs().size() > 0)
            {
                iv_goods_img_left.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.getImgs().get(0), iv_goods_img_left, ImageUtil.getImageOptionsInstance());
            }else{
                iv_goods_img_left.setVisibility(View.GONE);
            }


            // Hidden by default, and shown only when a voice clip is present.
            ll_left_audio_dis_id.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(model.getVc())){
                ll_left_audio_dis_id.setVisibility(View.VISIBLE);

                if (1 == msg.getIsPlay()){
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_audio_pause);
                    iv_left_audio_ani.setImageResource(R.drawable.anim_audio_share_speeker);

                    // The cast relies on the animated speaker drawable just set above.
                    AnimationDrawable ani = (AnimationDrawable) iv_left_audio_ani.getDrawable();
                    ani.start();
                }else{
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_chat_a_p);
                    iv_left_audio_ani.setAnimation(null);
                    iv_left_audio_ani.setImageResource(R.drawable.icon_voice_110);
                }

                // For example, 7 seconds shows as "7''".
                tv_left_audio_time_id.setText(model.getSec() + "''");
                ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHolderUtils.playAudio(context,model.getVc().toString().toString(),msg);

                        // Unlike the right side, the open_voice action is not logged when the
                        // message's isBs is "Y".
                        if (msg != null && msg.getMid() != null && !"Y".equals(msg.getIsBs())){
                            ViewHolderUtils.logShareAction(context,msg.getMid(),"open_voice",msg.getOid());
                        }
                    }
                });
            }

            // Same amount rule: amtDisp wins, otherwise the integer part of amt with "积分" for coin
            // orders or "元" for the rest.
            if (model.getIsCoin() != null && model.getIsCoin().equals("Y")){
                if (model.getAmtDisp() != null)
                {
                    tv_samt_left.setText(model.getAmtDisp());
                }else{
                    tv_samt_left.setText(String.valueOf(model.getAmt().intValue()) + "积分");
                }
            }else{
                if (model.getAmtDisp() != null)
                {
                    tv_samt_left.setText(model.getAmtDisp());
                }else {
                    tv_samt_left.setText(String.valueOf(model.getAmt().intValue()) + "元");
                }
            }

            if (!StringUtils.isEmpty(model.getProdUnit())){
                tv_cnt_left.setText(model.getCnt() + model.getProdUnit());
            }else{
                tv_cnt_left.setText(String.valueOf(model.getCnt()));
            }

            // On this side the tag and click listeners sit on the ll_confirm_left container rather
            // than the text view, so the whole block is the tap target.
            ll_confirm_left.setTag(model);
            tv_confirm_left.setVisibility(View.VISIBLE);
            // A confirmed order shows the confirmed label, and tapping opens the confirm page with
            // the access token appended.
            if ("Y".equals(model.getShippingConfirm())){
                tv_confirm_left.setText(R.string.lb_confirmed_order);
                tv_confirm_left.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                tv_confirm_left.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                ll_tv_confirm_left.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));

                ll_confirm_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SyGoodsPayInfoModel tmpModel = (SyGoodsPayInfoModel)view.getTag();
                        Intent intentCopy = new Intent(context,BtnWebAct.class);
                        intentCopy.putExtra("url",tmpModel.getConfirmUrl() + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb()));
                        intentCopy.putExtra("title",tmpModel.getProdName());
                        context.startActivity(intentCopy);
                    }
                });
            }else{
                // Unconfirmed: the buyer gets the active button and a white container background.
                tv_confirm_left.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                // StringUtils.isEmpty is checked first, so equals is reached only for a non-empty
                // payOpenId.
                if (!StringUtils.isEmpty(model.getPayOpenId()) && model.getPayOpenId().equals(oid)){
                    ll_confirm_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SyGoodsPayInfoModel tmpModel = (SyGoodsPayInfoModel)view.getTag();
                            Intent intentCopy = new Intent(context,BtnWebAct.class);
                            intentCopy.putExtra("url",tmpModel.getConfirmUrl() + "&access_token=" + LoginDao.getToken(ViewHolderUtils.getDb()));
                            intentCopy.putExtra("title",tmpModel.getProdName());
                            context.startActivity(intentCopy);
                        }
                    });

                    tv_confirm_left.setBackground(context.getResources().getDrawable(R.drawable.btn_confirm_receive_goods_ff4400));
                    tv_confirm_left.setText(R.string.lb_confirm_order);
                    ll_tv_confirm_left.setBackground(context.getResources().getDrawable(R.drawable.bd__ffffff));
                }else{
                    // Other viewers see the to-be-confirmed label, and the container's listener is
                    // cleared so taps do nothing.
                    tv_confirm_left.setText(R.string.lb_to_be_confirm);
                    ll_confirm_left.setOnClickListener(null);
                    ll_confirm_left.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_transparent));
                    ll_tv_confirm_left.setBackground(context.getResources().getDrawable(R.drawable.bd_rc_bottom_df9a35));
                }
            }

        }
    }
}

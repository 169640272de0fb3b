/*
 * Binds one chat-list row that shows a shared post (text, images, video or voice) as either a
 * left-hand or a right-hand bubble. fillData sets the date header and then calls showMsg, which
 * parses the message JSON and routes to showLeftMsg or showRightMsg. Each of those fills its own
 * side through the shared ui* helpers and hides the other side. Click listeners read the message
 * back from view tags and then start activities, services or local broadcasts. The fields act,
 * pics, picIdexMap and the two grid adapters persist across binds, and fillData must set act
 * before any helper or click handler uses it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.PlayVideoSurfaceAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.TripTCImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.recomment.theme.RecommentThemeAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.db.SyConfigDao;
import cn.lanbebex.ldentrancetalkback.model.AppConfig;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FileUitl;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View holder whose item layout holds a complete left bubble and a complete right bubble side by
 * side. Every bind makes exactly one of ll_msg_left and ll_msg_right visible.
 */
public class TwMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    /**
     * Context stored by fillData on every bind. The helpers and click handlers read this field
     * rather than a captured value, so a click runs against the context of the most recent bind.
     */
    public Context act;

    /**
     * Date header above the bubble. fillData shows it only for groups whose type is "60"; for
     * every other group it is hidden.
     */
    public TextView tv_date;
    public TextView tv_name_left;
    /**
     * Avatar on the right-hand side, taken from the iv_head_right_offical id and filled by
     * ChatFHeadUtil.setUserAvatar in showRightMsg.
     */
    public RoundAngleFImageView iv_head_right_f;
    private LinearLayout ll_cmt_left;
    public LinearLayout ll_msg_left;
    public MyGridView gv_photo_left;
    public RectImageView iv_left_single_pic;
    public RelativeLayout rl_left_video;
    public RectImageView iv_left_video_pic;
    public ImageView iv_left_play;
    public TextView tv_size_left;
    public TextView tv_tm_left;
    public LinearLayout ll_left_audio_dis_id;
    public ImageView iv_left_audio_speeker_id;
    public TextView tv_left_audio_time_id;
    public ImageView iv_left_audio_ani;
    public TextView tv_desc_left;
    public TextView tv_comment_show_all_left;
    public LinearLayout ll_fv_left;
    public TextView tv_fv_cnt_left;
    public ImageView iv_fv_left;
    public LinearLayout ll_share_left;
    public ImageView iv_more_left;
    public LinearLayout ll_btm_btn_left;
    public ImageView iv_play_left_pause;
    private LinearLayout ll_tags;

    public TextView tv_name_right;
    private LinearLayout ll_cmt_right;
    public LinearLayout ll_msg_right;
    public MyGridView gv_photo_right;
    public RectImageView iv_right_single_pic;
    public RelativeLayout rl_right_video;
    public RectImageView iv_right_video_pic;
    public ImageView iv_right_play;
    public TextView tv_size_right;
    public TextView tv_tm_right;
    public LinearLayout ll_right_audio_dis_id;
    public ImageView iv_right_audio_speeker_id;
    public TextView tv_right_audio_time_id;
    public ImageView iv_right_audio_ani;
    public TextView tv_desc_right;
    public TextView tv_comment_show_all_right;
    public LinearLayout ll_fv_right;
    public TextView tv_fv_cnt_right;
    public ImageView iv_fv_right;
    public LinearLayout ll_share_right;
    public ImageView iv_more_right;
    public LinearLayout ll_btm_btn_right;
    public ImageView iv_play_right_pause;
    /**
     * Upload status row (spinner or error icon plus a label). It takes the place of
     * ll_btm_btn_right while a right-hand message is still pending upload.
     */
    public LinearLayout ll_loading_right;
    public ImageView iv_roll_right;
    /**
     * Bound to the tv_send id. In this class it only ever shows the "sending" or "retry" string
     * resource.
     */
    public TextView tv_send_percent;

    /**
     * Template block for the left side. uiNotiRedp shows it when the message id contains "_wk" or
     * "_rp".
     */
    public LinearLayout ll_left_template;
    public ImageView iv_left_t_noti;
    public ImageView iv_left_t_red;

    /**
     * Right-side counterpart of ll_left_template, driven by the same uiNotiRedp rules.
     */
    public LinearLayout ll_right_template;
    public ImageView iv_right_t_noti;
    public ImageView iv_right_t_red;

    public RoundAngleFImageView iv_head_left_f;
    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;
    public ImageView iv_head_bgright;

    /**
     * Looks up every child view once, so that binding a recycled row does not repeat findViewById.
     * If the inflated layout lacks one of these ids, the field stays null and the first bind that
     * touches it throws.
     */
    public TwMessageView(View itemView) {
        super(itemView);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);

        tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        ll_cmt_left = (LinearLayout) itemView.findViewById(R.id.ll_cmt_left);
        ll_msg_left = (LinearLayout) itemView.findViewById(R.id.ll_msg_left);
        gv_photo_left = (MyGridView) itemView.findViewById(R.id.gv_photo_left);
        iv_left_single_pic = (RectImageView) itemView.findViewById(R.id.iv_left_single_pic);
        rl_left_video = (RelativeLayout) itemView.findViewById(R.id.rl_left_video);
        iv_left_video_pic = (RectImageView) itemView.findViewById(R.id.iv_left_video_pic);
        iv_left_play = (ImageView) itemView.findViewById(R.id.iv_left_play);
        tv_size_left = (TextView) itemView.findViewById(R.id.tv_size_left);
        tv_tm_left = (TextView) itemView.findViewById(R.id.tv_tm_left);
        ll_left_audio_dis_id = (LinearLayout) itemView.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id = (ImageView) itemView.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id = (TextView) itemView.findViewById(R.id.tv_left_audio_time_id);
        iv_left_audio_ani = (ImageView) itemView.findViewById(R.id.iv_left_audio_ani);
        tv_desc_left = (TextView) itemView.findViewById(R.id.tv_desc_left);
        tv_comment_show_all_left = (TextView) itemView.findViewById(R.id.tv_comment_show_all_left);
        ll_fv_left = (LinearLayout) itemView.findViewById(R.id.ll_fv_left);
        tv_fv_cnt_left = (TextView) itemView.findViewById(R.id.tv_fv_cnt_left);
        iv_fv_left = (ImageView) itemView.findViewById(R.id.iv_fv_left);
        ll_share_left = (LinearLayout) itemView.findViewById(R.id.ll_share_left);
        iv_more_left = (ImageView) itemView.findViewById(R.id.iv_more_left);
        ll_btm_btn_left = (LinearLayout) itemView.findViewById(R.id.ll_btm_btn_left);
        iv_play_left_pause = (ImageView) itemView.findViewById(R.id.iv_left_play_pause);
        ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_tags);

        tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        ll_cmt_right = (LinearLayout) itemView.findViewById(R.id.ll_cmt_right);
        ll_msg_right = (LinearLayout) itemView.findViewById(R.id.ll_msg_right);
        gv_photo_right = (MyGridView) itemView.findViewById(R.id.gv_photo_right);
        iv_right_single_pic = (RectImageView) itemView.findViewById(R.id.iv_right_single_pic);
        rl_right_video = (RelativeLayout) itemView.findViewById(R.id.rl_right_video);
        iv_right_video_pic = (RectImageView) itemView.findViewById(R.id.iv_right_video_pic);
        iv_right_play = (ImageView) itemView.findViewById(R.id.iv_right_play);
        tv_size_right = (TextView) itemView.findViewById(R.id.tv_size_right);
        tv_tm_right = (TextView) itemView.findViewById(R.id.tv_tm_right);
        ll_right_audio_dis_id = (LinearLayout) itemView.findViewById(R.id.ll_right_audio_dis_id);
        iv_right_audio_speeker_id = (ImageView) itemView.findViewById(R.id.iv_right_audio_speeker_id);
        tv_right_audio_time_id = (TextView) itemView.findViewById(R.id.tv_right_audio_time_id);
        iv_right_audio_ani = (ImageView) itemView.findViewById(R.id.iv_right_audio_ani);
        tv_desc_right = (TextView) itemView.findViewById(R.id.tv_desc_right);
        tv_comment_show_all_right = (TextView) itemView.findViewById(R.id.tv_comment_show_all_right);
        ll_fv_right = (LinearLayout) itemView.findViewById(R.id.ll_fv_right);
        tv_fv_cnt_right = (TextView) itemView.findViewById(R.id.tv_fv_cnt_right);
        iv_fv_right = (ImageView) itemView.findViewById(R.id.iv_fv_right);
        ll_share_right = (LinearLayout) itemView.findViewById(R.id.ll_share_right);
        iv_more_right = (ImageView) itemView.findViewById(R.id.iv_more_right);
        ll_btm_btn_right = (LinearLayout) itemView.findViewById(R.id.ll_btm_btn_right);
        iv_play_right_pause = (ImageView) itemView.findViewById(R.id.iv_right_play_pause);
        ll_loading_right = (LinearLayout) itemView.findViewById(R.id.ll_loading_right);
        iv_roll_right = (ImageView) itemView.findViewById(R.id.iv_roll_right);
        tv_send_percent = (TextView) itemView.findViewById(R.id.tv_send);

        ll_left_template = (LinearLayout) itemView.findViewById(R.id.ll_left_template);
        iv_left_t_noti = (ImageView) itemView.findViewById(R.id.iv_left_t_noti);
        iv_left_t_red = (ImageView) itemView.findViewById(R.id.iv_left_t_red);

        ll_right_template = (LinearLayout) itemView.findViewById(R.id.ll_right_template);
        iv_right_t_noti = (ImageView) itemView.findViewById(R.id.iv_right_t_noti);
        iv_right_t_red = (ImageView) itemView.findViewById(R.id.iv_right_t_red);

        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);
        tv_d_iden_left = (TextView) itemView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) itemView.findViewById(R.id.tv_d_iden_right);
    }

    /**
     * The date header depends on the group type and on preTm, the timestamp the caller passes in
     * for the previous row. The access_token argument is handed on as showMsg's username
     * parameter.
     */
    @Override
    public void fillData(Context act, String access_token, ImageLoader imageLoader, DisplayImageOptions options, GMsg ts, LoginUser user, long preTm,
                         SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer pos) {
        this.act = act;
        // Groups of type "60" get the date header; all others hide it, so a recycled row never
        // shows a stale date.
        if ("60".equals(gp.getGpTp())) {
            tv_date.setTag(ts);
            // The header shows when lts is positive and either preTm is -1 (no previous row) or
            // preTm differs from this message's glts. Example: preTm = -1 with lts > 0 shows it;
            // preTm equal to glts hides it. The comparison uses glts, but the text shown is
            // formatted from lts.
            if (ts.getLts() > 0 && (preTm != ts.getGlts() || preTm == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // A timestamp from today shows only hours and minutes. Any other day shows the
                // full date pattern from FormatUitl.
                if (DateUtil.isToday(ts.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(ts.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(ts.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                tv_date.setVisibility(View.GONE);

            }
        } else {
            tv_date.setVisibility(View.GONE);
        }

        showMsg(act, access_token, imageLoader, options, ts, user, gp, adminIds, token_type, forbidden, pos);
    }

    /**
     * An empty msg draws nothing at all, so the row keeps whatever the previous bind left in its
     * views. Otherwise ViewHolderUtils.msgIsRight picks the side from the group, the admin ids,
     * the message, the username and the forbidden settings.
     */
    @Override
    public void showMsg(Context context, String username, ImageLoader imageLoader, DisplayImageOptions options, GMsg ts, LoginUser user, SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer pos) {
        if (!StringUtils.isEmpty(ts.getMsg())) {
            TripShare.fromJson(ts.getMsg());
            if (ViewHolderUtils.msgIsRight(gp, adminIds, ts, username, forbidden)) {
                showRightMsg(context, username, imageLoader, options, ts, user, gp, adminIds, token_type, forbidden, pos);
            } else {
                showLeftMsg(context, username, imageLoader, options, ts, user, gp, adminIds, token_type, forbidden, pos);
            }
        }
    }

    /**
     * Fills the left bubble in a fixed order: avatar, text, media (video or images), share,
     * favourite, more menu, voice, bottom bar and template badges. Every branch below resets the
     * views it does not use, because the holder is recycled between messages.
     */
    private void showLeftMsg(final Context act, String username, ImageLoader imageLoader, DisplayImageOptions options, final GMsg ts, final LoginUser user, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer pos) {
        if (!StringUtils.isEmpty(ts.getMsg())) {
            // The message body is JSON decoded into a TripShare, which carries the text, image,
            // video and voice fields this bubble renders.
            final TripShare ts_c = TripShare.fromJson(ts.getMsg());
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            // ChatFHeadUtil fills the avatar, the identity label and the name from the user, the
            // group, the forbidden state and the admin list. The string "left" selects the side.
            ChatFHeadUtil.setUserAvatar(act, user, gp, ts, forbidden, adminIds, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);
            if (!StringUtils.isEmpty(ts_c.getCon())) {
                uiDesc(ts, ts_c, tv_desc_left, tv_comment_show_all_left);
            } else {
                tv_desc_left.setText("");
                tv_desc_left.setOnClickListener(null);
                tv_desc_left.setVisibility(View.GONE);
                tv_comment_show_all_left.setVisibility(View.GONE);
            }

            // The video and image layouts are mutually exclusive. With no video, the grid or the
            // single picture is used and the video box is hidden. With a video, both picture views
            // are hidden.
            if (StringUtils.isEmpty(ts_c.getVideo())) {
                uiGridPic(ts, forbidden, ts_c, imageLoader, gv_photo_left, iv_left_single_pic);

                rl_left_video.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the pause icon's space in the layout.
                iv_play_left_pause.setVisibility(View.INVISIBLE);
            } else {
                uiVideo(ts, gp, ts_c, ts_c.getImgs(), imageLoader, rl_left_video, iv_left_video_pic, iv_left_play, iv_play_left_pause, tv_size_left, tv_tm_left);

                iv_left_single_pic.setVisibility(View.GONE);
                gv_photo_left.setVisibility(View.GONE);

                rl_left_video.setVisibility(View.VISIBLE);
            }

            // The message is stored as a tag so the shared listener reads the row's current
            // message at click time.
            ll_share_left.setTag(ts);
            ll_share_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GMsg ts_tmp = (GMsg) view.getTag();
                    // A message without an id cannot be shared, so the click is ignored.
                    if (!StringUtils.isEmpty(ts_tmp.getMid())) {
                        clickShare(ts_tmp, forbidden, gp);
                    }
                }
            });
            // Ids containing "_rp" hide the share button but keep its space (INVISIBLE). For
            // example, any id with "_rp" hides it, and an id without it shows it.
            if (ts.getMid() != null && ts.getMid().indexOf("_rp") > -1) {
                ll_share_left.setVisibility(View.INVISIBLE);
            } else {
                ll_share_left.setVisibility(View.VISIBLE);
            }

            // uiFv sets the count text and the icon colour before the click listener is attached.
            uiFv(ts, tv_fv_cnt_left, iv_fv_left);
            ll_fv_left.setTag(ts);
            ll_fv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg ts_tmp = (GMsg) v.getTag();
                    // A message whose bf flag is already "Y" ignores the click, so the favourite
                    // can only be added through ViewHolderUtils.clickFv while it is not yet set.
                    if (!"Y".equals(ts_tmp.getBf())) {
                        ViewHolderUtils.clickFv(act, gp, ts, adminIds, pos);
                    }
                }
            });

            iv_more_left.setTag(ts);
            iv_more_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An anonymous session ("anony" token type) is sent to the login screen
                    // instead of the more menu.
                    if (token_type != null && "anony".equals(token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        GMsg ts_tmp = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, ts, user, gp, forbidden, pos, adminIds, null, null, token_type);
                    }
                }
            });

            // The voice row is shown only when the post carries voice content; uiAudio hides it
            // otherwise.
            uiAudio(ts, ts_c, ll_left_audio_dis_id, iv_left_audio_speeker_id, iv_left_audio_ani, tv_left_audio_time_id);

            // Groups with otp "BS" hide the bottom action bar.
            showLeftBtnView(act, ts_c, ts, gp);

            // Shows or hides the "_wk" and "_rp" template badges for this message.
            uiNotiRedp(ts, forbidden, ts_c, gp, iv_left_t_red, iv_left_t_noti, ll_left_template);
        }
    }

    /**
     * Mirrors showLeftMsg for the sender's own side. Unlike the left side, it sets the avatar
     * before checking that the message is non-empty, and it handles a pending upload through
     * uiUploading before choosing the bottom bar.
     */
    private void showRightMsg(final Context act, String username, ImageLoader imageLoader, DisplayImageOptions options, final GMsg ts, final LoginUser user, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer pos) {
        ll_msg_left.setVisibility(View.GONE);
        ll_msg_right.setVisibility(View.VISIBLE);

        // The string "right" makes ChatFHeadUtil fill the right-hand avatar, identity label and
        // name views.
        ChatFHeadUtil.setUserAvatar(act, user, gp, ts, forbidden, adminIds, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);
        if (!StringUtils.isEmpty(ts.getMsg())) {
            final TripShare ts_c = TripShare.fromJson(ts.getMsg());
            if (!StringUtils.isEmpty(ts_c.getCon())) {
                // With no text, the view is cleared, its listener is removed and the show-all
                // label is hidden, for the same recycling reason as on the left side.
                uiDesc(ts, ts_c, tv_desc_right, tv_comment_show_all_right);
            } else {
                tv_desc_right.setText("");
                tv_desc_right.setOnClickListener(null);
                tv_desc_right.setVisibility(View.GONE);
                tv_comment_show_all_right.setVisibility(View.GONE);
            }

            List<String> imgsUrls = new ArrayList<>();
            if (ts_c.getImgs() != null && ts_c.getImgs().size() > 0) {
                imgsUrls.addAll(ts_c.getImgs());
            } else {
                if (ts_c.getPaths() != null && ts_c.getPaths().size() > 0) {
                    imgsUrls.addAll(ts_c.getPaths());
                }
            }
            // This branch uses the right-side grid and picture views. The video branch hides both
            // picture views and shows the video box.
            if (StringUtils.isEmpty(ts_c.getVideo())) {
                uiGridPic(ts, forbidden, ts_c, imageLoader, gv_photo_right, iv_right_single_pic);

                rl_right_video.setVisibility(View.GONE);
            } else {
                uiVideo(ts, gp, ts_c, ts_c.getImgs(), imageLoader, rl_right_video, iv_right_video_pic, iv_right_play, iv_play_right_pause, tv_size_right, tv_tm_right);

                iv_right_single_pic.setVisibility(View.GONE);
                gv_photo_right.setVisibility(View.GONE);

                rl_right_video.setVisibility(View.VISIBLE);
            }

            // The share button reads the message from its tag at click time and needs a non-empty
            // mid before it calls clickShare.
            ll_share_right.setTag(ts);
            ll_share_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GMsg ts_tmp = (GMsg) view.getTag();
                    if (!StringUtils.isEmpty(ts_tmp.getMid())) {
                        clickShare(ts_tmp, forbidden, gp);
                    }
                }
            });
            // Ids containing "_rp" hide the share button with INVISIBLE, so the button row keeps
            // its width.
            if (ts.getMid() != null && ts.getMid().indexOf("_rp") > -1) {
                ll_share_right.setVisibility(View.INVISIBLE);
            } else {
                ll_share_right.setVisibility(View.VISIBLE);
            }

            // Sets the favourite count and colour; the click only goes through while bf is not
            // "Y".
            uiFv(ts, tv_fv_cnt_right, iv_fv_right);
            ll_fv_right.setTag(ts);
            ll_fv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg ts_tmp = (GMsg) v.getTag();
                    if (!"Y".equals(ts_tmp.getBf())) {
                        ViewHolderUtils.clickFv(act, gp, ts, adminIds, pos);
                    }
                }
            });

            // A non-empty tmpid marks a message that is still a local upload. It shows the loading
            // row instead of the bottom buttons until it is finished.
            if (!StringUtils.isEmpty(ts.getTmpid())) {
                if (StringUtils.isEmpty(ts_c.getVideo())) {
                    // For an image or text upload only the loading row is shown, and the pause
                    // icon is removed from the layout.
                    uiUploading(ts, gp);

                    iv_play_right_pause.setVisibility(View.GONE);
                } else {
                    uiUploading(ts, gp);

                    // For a video upload, rank 100 deletes the stored UPLOAD_TRIP_VIDEO_PROGRESS
                    // config row and swaps the loading row for the bottom buttons. Any other rank
                    // leaves the loading row that uiUploading showed.
                    if (ts.getRank() == 100) {
                        SyConfigDao.delete(ViewHolderUtils.getDb(), "UPLOAD_TRIP_VIDEO_PROGRESS");
                        showRightBtnView(act, ts_c, ts, gp);
                    }
                }
            } else {
                // A message without a tmpid goes straight to the bottom-button state.
                showRightBtnView(act, ts_c, ts, gp);
            }

            iv_more_right.setTag(ts);
            iv_more_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An anonymous session opens the login screen instead of the more menu.
                    if (token_type != null && "anony".equals(token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        GMsg ts_tmp = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, ts, user, gp, forbidden, pos, adminIds, null, null, token_type);
                    }
                }
            });

            // The voice row is shown only when the post has voice content (vc).
            uiAudio(ts, ts_c, ll_right_audio_dis_id, iv_right_audio_speeker_id, iv_right_audio_ani, tv_right_audio_time_id);

            // Template badges are set last, from the message id.
            uiNotiRedp(ts, forbidden, ts_c, gp, iv_right_t_red, iv_right_t_noti, ll_right_template);
        }
    }

    /**
     * Otp "BS" hides both the loading row and the buttons. Any other value hides the loading row
     * and shows the buttons, so a finished upload always ends with the buttons visible.
     */
    private void showRightBtnView(Context act, final TripShare ts_c, final GMsg ts, SyLR gp) {
        if (gp.getOtp() != null && "BS".equals(gp.getOtp())) {

            ll_loading_right.setVisibility(View.GONE);
            ll_btm_btn_right.setVisibility(View.GONE);
        } else {

            ll_loading_right.setVisibility(View.GONE);
            ll_btm_btn_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The left side has no loading row, so only the bottom bar is toggled by the "BS" otp value.
     */
    private void showLeftBtnView(Context act, final TripShare ts_c, final GMsg ts, SyLR gp) {
        if (gp.getOtp() != null && "BS".equals(gp.getOtp())) {
            ll_btm_btn_left.setVisibility(View.GONE);
        } else {
            ll_btm_btn_left.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a share-content action through LogShareService with the message id, the action type
     * (open_img, open_video or open_voice in this class) and the optional owner id. An empty id
     * sends nothing.
     */
    private void logShareAction(Context act, final String id, String tp, String tid) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        Intent i = new Intent(act, LogShareService.class);
        i.putExtra("mid", id);
        i.putExtra("tp", tp);
        if (tid != null) {
            i.putExtra("tid", tid);
        }
        act.startService(i);
    }

    /**
     * Routes a tapped span by the marker it contains, checked in this order: subject111, link111,
     * link112, fixphone111, fixphone112. Only the first match acts, and only that marker is
     * removed. For example, "subject111Trip" opens the theme screen titled "Trip". The click trace
     * is sent whenever gmid is set, even if no marker matched.
     */
    private void clickTextLink(String linkContent, GMsg ts) {
        if (linkContent.contains("subject111")) {

            String desc = linkContent.replace("subject111", "");
            // A theme link passes the group number, when present, and the remaining text as the
            // title.
            Intent subI = new Intent(act, RecommentThemeAct.class);
            if (!StringUtils.isEmpty(ts.getGno())) {
                subI.putExtra("gno", ts.getGno());
            }
            subI.putExtra("title", desc);
            act.startActivity(subI);

        } else if (linkContent.contains("link111")) {

            String desc = linkContent.replace("link111", "");
            Intent subI = new Intent(act, TourNewsWebActivity.class);
            // Web links open in the in-app browser with sharing hidden ("hideShare" = "Y").
            subI.putExtra("url", desc);
            subI.putExtra("hideShare", "Y");
            act.startActivity(subI);

        } else if (linkContent.contains("link112")) {

            String desc = linkContent.replace("link112", "");
            Intent subI = new Intent(act, TourNewsWebActivity.class);
            subI.putExtra("url", desc);
            subI.putExtra("hideShare", "Y");
            act.startActivity(subI);

        } else if (linkContent.contains("fixphone111")) {

            String desc = linkContent.replace("fixphone111", "");
            // Phone markers open the dialler prefilled with "tel:" plus the remaining text, which
            // needs no call permission.
            Intent mIntent = new Intent(Intent.ACTION_DIAL);
            mIntent.setData(Uri.parse("tel:" + desc));
            act.startActivity(mIntent);

        } else if (linkContent.contains("fixphone112")) {

            String desc = linkContent.replace("fixphone112", "");
            Intent mIntent = new Intent(Intent.ACTION_DIAL);
            mIntent.setData(Uri.parse("tel:" + desc));
            act.startActivity(mIntent);
        }
        if (ts.getGmid() != null) {
            Intent i = new Intent(act, ClickActionTraceService.class);
            i.putExtra("act", "MSG_IN");
            i.putExtra("ext", ts.getGmid());
            act.startService(i);
        }
    }

    /**
     * Opens the full-text viewer for a non-empty text, then records the "MSG_IN" click trace
     * whenever gmid is set.
     */
    private void clickText(String txt, GMsg ts) {
        if (!StringUtils.isEmpty(txt)) {
            Intent msgI = new Intent(act, MsgConViewAct.class);
            msgI.putExtra("txt", txt);
            act.startActivity(msgI);
        }
        if (ts.getGmid() != null) {
            Intent i = new Intent(act, ClickActionTraceService.class);
            i.putExtra("act", "MSG_IN");
            i.putExtra("ext", ts.getGmid());
            act.startService(i);
        }
    }

    /**
     * Shared picture-wall state. clickSinglePic and the multi-image branches of uiGridPic rebuild
     * these two collections. The "_rp" red-badge click in uiNotiRedp builds its own lists from its
     * message.
     */
    public List<PicWall> pics;
    public Map<String, Integer> picIdexMap;
    /**
     * Opens the picture wall for a one-image post. It rebuilds the shared pics and picIdexMap from
     * the message, packs them into a PicWallResp, and passes the message and the forbidden
     * validity (default "N"). It also sends a local single-picture broadcast, clears the host's
     * stopPlayVoice flag, then logs the view (unless isBs is "Y"), the trace and an analytics
     * event.
     */
    private void clickSinglePic(GMsg ts, GroupForbidden forbidden) {
        pics = new ArrayList<>();
        picIdexMap = new HashMap<>();
        PicWallUtils.setPicWallFromMsgTripShare(ts, pics, picIdexMap);

        PicWallResp res = new PicWallResp();
        res.setPics(pics);

        Intent i = new Intent(act, PicWallAct.class);
        i.putExtra("pics", res);
        i.putExtra("msg", ts);
        String isValid = "N";
        if (forbidden != null
                && forbidden.getIsValid() != null) {
            isValid = forbidden.getIsValid();
        }
        i.putExtra("isValid", isValid);
        Intent innerIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_MSG_SINGLE_PIC");
        // A non-null id without "_rp" adds "noFullScreen" = "Y". For example, an id containing
        // "_rp" gives indexOf >= 0, so the extra is left out.
        if (ts.getMid() != null && ts.getMid().indexOf("_rp") <= -1) {
            i.putExtra("noFullScreen", "Y");
        }
        LocalBroadcastManager.getInstance(act).sendBroadcast(innerIntent);

        // The flag is set on whichever chat screen hosts the list; other contexts skip it.
        if (act instanceof GroupChatAct) {
            ((GroupChatAct) act).stopPlayVoice = false;
        }
        if (act instanceof ChatAct) {
            ((ChatAct) act).stopPlayVoice = false;
        }
        act.startActivity(i);

        if (ts != null && ts.getMid() != null && !"Y".equals(ts.getIsBs())) {
            logShareAction(act, ts.getMid(), "open_img", ts.getOid());
        }
        if (ts.getGmid() != null) {
            Intent i1 = new Intent(act, ClickActionTraceService.class);
            i1.putExtra("act", "MSG_IN");
            i1.putExtra("ext", ts.getGmid());
            act.startService(i1);
        }
        MobclickAgent.onEvent(act, "event_tw_open");
    }

    /**
     * Sends the group audio-pause broadcast first, so voice playback stops before the video opens.
     * It requires a non-null video, which both callers ensure by calling only when the video field
     * is non-empty. An http(s) value streams in IjkplayerAct. A local value plays in
     * PlayVideoSurfaceAct only when it has no "/". Logging and tracing run in both cases, except
     * for the empty-value early return.
     */
    private void clickVideo(GMsg ts, SyLR gp, TripShare ts_c, String path) {
        Intent innerIntent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_AUDIO_PAUSE");
        LocalBroadcastManager.getInstance(act).sendBroadcast(innerIntent);

        String tmpPath = ts_c.getVideo();
        if (tmpPath.startsWith("http")) {
            Intent mpvI = new Intent(act, IjkplayerAct.class);
            // The group is attached only when known, because the player reads it as an optional
            // extra.
            if (gp != null) {
                mpvI.putExtra("gp", gp);
            }
            mpvI.putExtra("url", tmpPath);
            mpvI.putExtra("twId", ts.getMid());
            mpvI.putExtra("msg", ts);
            act.startActivity(mpvI);
        } else {
            // A non-http value containing "/" starts no player, but the logging after this block
            // still runs.
            int position_last = tmpPath.lastIndexOf("/");
            if (position_last < 0) {
                // An empty local value shows the broken-file dialog and returns before any
                // logging.
                if (StringUtils.isEmpty(tmpPath)) {
                    DialogUtils.showMessage(act, act.getString(R.string.lb_file_broke));
                    return;
                }
                // The temp directory is created on demand, so the file path can be resolved even
                // on first use.
                File tmpDir = new File(FileUitl.getTempFilePath());
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                String outPutFilePath = new File(tmpDir, tmpPath).getAbsolutePath();
                Intent psI = new Intent(act, PlayVideoSurfaceAct.class);
                // The url extra for the surface player comes from the caller's path, which is the
                // play button's tag in uiVideo. It is left out when the caller passes null, as the
                // "_rp" badge click does.
                if (path != null) {
                    psI.putExtra("url", path);
                }
                psI.putExtra("type", "TYPE_SHARE_VIDEO");
                psI.putExtra("msg", ts);
                act.startActivity(psI);
            }
        }
        if (ts != null && ts.getMid() != null && !"Y".equals(ts.getIsBs())) {
            logShareAction(act, ts.getMid(), "open_video", ts.getOid());
        }
        if (ts.getGmid() != null) {
            Intent i1 = new Intent(act, ClickActionTraceService.class);
            i1.putExtra("act", "MSG_IN");
            i1.putExtra("ext", ts.getGmid());
            act.startService(i1);
        }
        MobclickAgent.onEvent(act, "event_video_open");
    }

    /**
     * Opens the share screen for this message. Messages of type "sq" also carry fromSq = "Y" and
     * the group.
     */
    private void clickShare(GMsg ts, GroupForbidden forbidden, SyLR gp) {
        Intent i = new Intent(act, ShareForPullAct.class);
        i.putExtra("msg", ts);
        i.putExtra("type", "SHARE_TYPE_MSG");
        if ("sq".equals(ts.getMsgType())) {
            i.putExtra("fromSq", "Y");
            i.putExtra("gp", gp);
        }
        // A default share image is passed only when the forbidden settings say isValid = "N" and
        // one is configured.
        if (forbidden != null
                && "N".equals(forbidden.getIsValid())
                && forbidden.getDefaultShareImg() != null) {
            i.putExtra("defaultShareImg", forbidden.getDefaultShareImg());
        }
        // isValid is always set and falls back to "N" when no forbidden settings are known.
        if (forbidden != null && forbidden.getIsValid() != null) {
            i.putExtra("isValid", forbidden.getIsValid());
        } else {
            i.putExtra("isValid", "N");
        }
        act.startActivity(i);
    }

    /**
     * Counts above 999 are capped in the label. For example, 1000 shows "999+" and 999 shows
     * "999". A bf of "Y" selects the highlighted icon and blue text; any other value selects the
     * plain icon and grey text.
     */
    private void uiFv(GMsg ts, TextView tv_fv, ImageView iv_fv) {
        if (ts.getFvr() > 999) {
            tv_fv.setText("999+");
        } else {
            tv_fv.setText(String.valueOf(ts.getFvr()));
        }
        if ("Y".equals(ts.getBf())) {
            iv_fv.setImageResource(R.drawable.icon_chat_l_select);
            tv_fv.setTextColor(act.getResources().getColor(R.color.color_7390F3));
        } else {
            iv_fv.setImageResource(R.drawable.icon_chat_l);
            tv_fv.setTextColor(act.getResources().getColor(R.color.color_E0DDDB));
        }
    }

    /**
     * Replaces the right bottom bar with the loading row. An isCommitting of "Y" shows a rotating
     * icon and "sending". "N" shows the error icon, "retry" and a retry click handler. A null
     * value leaves the loading row visible with whatever icon and label it last had.
     */
    private void uiUploading(final GMsg ts, final SyLR gp) {
        final Animation rotate = AnimationUtils.loadAnimation(act, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed with no ease-in or ease-out
        // on each turn.
        rotate.setInterpolator(lin);

        ll_btm_btn_right.setVisibility(View.GONE);
        ll_loading_right.setVisibility(View.VISIBLE);
        if (ts.getIsCommitting() != null && "Y".equals(ts.getIsCommitting())) {
            iv_roll_right.setImageResource(R.drawable.sy_minus);
            iv_roll_right.setAnimation(rotate);
            tv_send_percent.setText(act.getString(R.string.lb_sending));
        } else if (ts.getIsCommitting() != null && "N".equals(ts.getIsCommitting())) {
            ll_loading_right.setTag(ts);
            iv_roll_right.setAnimation(null);
            iv_roll_right.setImageResource(R.drawable.sy_exception);
            tv_send_percent.setText(act.getString(R.string.lb_retry));
            // Retry reads the message from the tag and switches straight back to the sending look.
            // Online, it marks the message as committing and restarts the upload with the group
            // number, tmpid, 1 and the group. Offline, it restores the retry look and shows the
            // network error dialog.
            ll_loading_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation rotate = AnimationUtils.loadAnimation(act, R.anim.tip);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotate.setInterpolator(lin);

                    iv_roll_right.setImageResource(R.drawable.sy_minus);
                    iv_roll_right.setAnimation(rotate);
                    tv_send_percent.setText(act.getString(R.string.lb_sending));
                    GMsg ts = (GMsg) v.getTag();

                    if (MyApp.getInstance().isNetworkConnected()) {
                        ts.setIsCommitting("Y");
                        LoadChatDataUtils.startUpload(act, ts.getGno().toString(), ts.getTmpid(), 1, gp);
                    } else {
                        iv_roll_right.setAnimation(null);
                        iv_roll_right.setImageResource(R.drawable.sy_exception);
                        tv_send_percent.setText(act.getString(R.string.lb_retry));
                        DialogUtils.showMessage(act, act.getString(R.string.msg_err_1000));
                    }
                }
            });
        }
    }

    /**
     * Ids containing "_wk" or "_rp" show the template block. "_rp" adds the red badge with its
     * click handler, and "_wk" adds the notice icon; an id with both shows both. Any other id
     * hides the whole block.
     */
    private void uiNotiRedp(final GMsg ts, final GroupForbidden forbidden, final TripShare ts_c, final SyLR gp, ImageView iv_red, ImageView iv_noti, LinearLayout ll_tmplt) {
        if (ts.getMid() != null && (ts.getMid().indexOf("_wk") > -1 || ts.getMid().indexOf("_rp") > -1)) {
            ll_tmplt.setVisibility(View.VISIBLE);
            if ((ts.getMid() != null && ts.getMid().indexOf("_rp") > -1)) {
                iv_red.setVisibility(View.VISIBLE);

                iv_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a video the badge opens the picture wall built from this
                        // message; with one it plays the video.
                        if (StringUtils.isEmpty(ts_c.getVideo())) {
                            // These lists are local, so this click leaves the holder's shared pics
                            // and picIdexMap untouched.
                            List<PicWall> rpPics = new ArrayList<>();
                            Map<String, Integer> rpIdexMap = new HashMap<>();
                            PicWallUtils.setPicWallFromMsgTripShare(ts, rpPics, rpIdexMap);
                            // IntentUtils.enterPicWall receives the "TYPE_SHARE" type, the
                            // message, the forbidden settings and the index map built just above.
                            IntentUtils.enterPicWall(act, rpPics, "TYPE_SHARE", ts, forbidden, null, rpIdexMap);
                        } else {
                            clickVideo(ts, gp, ts_c, null);
                        }
                    }
                });
            } else {
                iv_red.setVisibility(View.GONE);
            }
            if (ts.getMid().indexOf("_wk") > -1) {
                iv_noti.setVisibility(View.VISIBLE);
            } else {
                iv_noti.setVisibility(View.GONE);
            }
        } else {
            ll_tmplt.setVisibility(View.GONE);
        }
    }

    /**
     * The voice row is hidden first, then shown only when vc is non-empty. isPlay == 1 shows the
     * pause icon and starts the speaker animation; any other value shows the play icon and a
     * static speaker. The duration label appends two apostrophes, so sec 12 reads 12''.
     */
    private void uiAudio(final GMsg ts, final TripShare ts_c, LinearLayout ll_audio_dis, ImageView iv_play, ImageView iv_load, TextView tv_tm) {
        ll_audio_dis.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ts_c.getVc())) {
            ll_audio_dis.setVisibility(View.VISIBLE);
            if (1 == ts.getIsPlay()) {
                iv_play.setImageResource(R.drawable.icon_chat_audio_pause);
                iv_load.setImageResource(R.drawable.anim_audio_share_speeker);
                // The cast works because anim_audio_share_speeker is set as the image just before;
                // the frame animation restarts on every bind while the message is playing.
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) iv_load.getDrawable();
                mAnimationDrawable.start();
            } else {
                iv_play.setImageResource(R.drawable.icon_chat_a_p);
                iv_load.setAnimation(null);
                iv_load.setImageResource(R.drawable.icon_voice_110);
            }
            tv_tm.setText(ts_c.getSec() + "''");

            ll_audio_dis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback goes through ViewHolderUtils.playAudio. Each tap is also logged as
                    // open_voice, unless isBs is "Y".
                    ViewHolderUtils.playAudio(act, ts_c.getVc().toString().toString(), ts);
                    if (ts != null && ts.getMid() != null && !"Y".equals(ts.getIsBs())) {
                        logShareAction(act, ts.getMid(), "open_voice", ts.getOid());
                    }
                }
            });
        }
    }

    /**
     * Renders the text with clickable spans through TextUrlUtil, where a span tap goes to
     * clickTextLink and a plain tap to clickText. It then decides whether to cap the text at six
     * lines with a "全文" label. The line count is cached in the message's showAllState, so it is
     * measured once and a rebind can reuse the result.
     */
    private void uiDesc(final GMsg ts, final TripShare ts_c, final TextView tv_desc, final TextView tv_show_all) {
        SpannableString spStr = new SpannableString(ts_c.getCon());
        TextUrlUtil.dealContent(spStr, tv_desc, R.color.color_3f7ecc, null, new TextUrlUtil.OnClickString() {
            @Override
            public void OnClick(String linkContent) {
                clickTextLink(linkContent, ts);
            }
        });
        tv_desc.setVisibility(View.VISIBLE);
        tv_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = ((TextView) v).getText().toString();
                clickText(txt, ts);
            }
        });

        // The cap is lifted first because a recycled view may still be limited to six lines.
        // Without this, getLineCount would measure the capped layout and never exceed six.
        tv_desc.setMaxLines(Integer.MAX_VALUE);
        // State 0 means the text has not been measured yet. The pre-draw listener reads the real
        // line count once the view is laid out.
        if (ts != null && ts.getShowAllState() == 0) {
            ViewTreeObserver vto = tv_desc.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs once per bind. Returning true lets
                    // the frame draw with the new line limit.
                    tv_desc.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: a text laid out on 8 lines is capped at 6, shows the label and
                    // stores TS_TEXT_SHOWALL. A text on 4 lines stores TS_TEXT_NO_SHOWALL with no
                    // label.
                    if (tv_desc.getLineCount() > 6) {
                        tv_desc.setMaxLines(6);
                        tv_show_all.setVisibility(View.VISIBLE);
                        tv_show_all.setText("全文");
                        ts.setShowAllState(Const.TS_TEXT_SHOWALL);
                    } else {
                        tv_show_all.setVisibility(View.GONE);
                        ts.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                    }
                    return true;
                }
            });

        } else {
            switch (ts.getShowAllState()) {
                // Case 1 reapplies the six-line cap and the label without measuring.
                case 1:
                    tv_desc.setMaxLines(6);
                    tv_show_all.setVisibility(View.VISIBLE);
                    tv_show_all.setText("全文");
                    break;
                // Case 2 keeps the full text and hides the label.
                case 2:
                    tv_show_all.setVisibility(View.GONE);
                    break;
                // Any other stored value falls back to measuring, in the same way as state 0.
                default:
                    ViewTreeObserver vto = tv_desc.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_desc.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (tv_desc.getLineCount() > 6) {

                                tv_desc.setMaxLines(6);
                                tv_show_all.setVisibility(View.VISIBLE);
                                tv_show_all.setText("全文");
                                ts.setShowAllState(Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_show_all.setVisibility(View.GONE);
                                ts.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            return true;
                        }
                    });
                    break;
            }
        }
        // The label's tag holds the full content, so a tap always opens the untruncated text
        // whatever the view currently shows.
        tv_show_all.setTag(ts_c.getCon());
        tv_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = v.getTag().toString();
                clickText(txt, ts);
            }
        });
    }

    /**
     * Shows the first image of the list. Remote paths load their thumbnail URL through Glide with
     * a placeholder. Existing local files are decoded at inSampleSize 4, so a 4000×3000 photo
     * becomes 1000×750. A missing file shows the empty icon. The caller passes a list of exactly
     * one image.
     */
    private void uiSinglePic(final GMsg ts, final GroupForbidden forbidden, List<String> imgs, ImageLoader imageLoader, ImageView iv_single) {
        iv_single.setVisibility(View.VISIBLE);
        String imgPath = imgs.get(0);
        if (StringUtils.isHttp(imgPath)) {
            imgPath = StringUtils.getThumbBmpUrl(imgPath);
            Glide.with(act).load(imgPath)
                    .placeholder(R.drawable.icon_empty)
                    .into(iv_single);
        } else {
            File file = new File(imgPath);
            if (file.exists()) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 4;
                Bitmap bm = BitmapFactory.decodeFile(imgPath, option);
                iv_single.setImageBitmap(bm);
            } else {
                iv_single.setImageResource(R.drawable.icon_empty);
            }
        }

        // Tapping the picture rebuilds the shared picture-wall state and opens PicWallAct through
        // clickSinglePic.
        iv_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSinglePic(ts, forbidden);
            }
        });
    }

    /**
     * The most recently built adapters. Each multi-image bind replaces the matching field, so they
     * always refer to the last post bound by this holder.
     */
    public TripImageGridAdapter tigAdapter;
    public TripTCImageGridAdapter twoAdapter;
    /**
     * Layout follows image count. 1 → single view; 2 or 4 → two columns (2×1 or 2×2); any other
     * count → three columns. Example: 5 images → three columns, two rows. No images hides the grid
     * and the single view.
     */
    private void uiGridPic(final GMsg ts, final GroupForbidden forbidden, TripShare ts_c, ImageLoader imageLoader, MyGridView gv_photo, ImageView iv_single) {
        if (ts_c.getImgs() != null && ts_c.getImgs().size() > 0) {
            int imgs_size = ts_c.getImgs().size();
            // A single image skips the grid entirely and uses the single-picture view.
            if (imgs_size == 1) {
                gv_photo.setVisibility(View.GONE);
                iv_left_single_pic.setVisibility(View.VISIBLE);
                uiSinglePic(ts, forbidden, ts_c.getImgs(), imageLoader, iv_single);
            } else if (imgs_size == 2 || imgs_size == 4) {
                // Two and four images use the two-column adapter with the standard image options.
                gv_photo.setNumColumns(2);

                // The shared pics and picIdexMap are rebuilt here and handed to the adapter, which
                // also receives the message and the forbidden settings.
                pics = new ArrayList<>();
                picIdexMap = new HashMap<>();
                PicWallUtils.setPicWallFromMsgTripShare(ts, pics, picIdexMap);

                // The adapter gets a copy of the image list rather than the TripShare's own list.
                List<String> tmpImgs = new ArrayList<>(ts_c.getImgs());
                twoAdapter = new TripTCImageGridAdapter(act, ts, tmpImgs, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, "TYPE_SHARE", forbidden);
                gv_photo.setAdapter(twoAdapter);
                gv_photo.setVisibility(View.VISIBLE);
                iv_single.setVisibility(View.GONE);
            } else {
                // All other counts above two use three columns with the discover image options,
                // for example 3, 5 or 9 images.
                gv_photo.setNumColumns(3);

                pics = new ArrayList<>();
                picIdexMap = new HashMap<>();
                PicWallUtils.setPicWallFromMsgTripShare(ts, pics, picIdexMap);

                List<String> tmpImgs = new ArrayList<>(ts_c.getImgs());
                tigAdapter = new TripImageGridAdapter(act, ts, tmpImgs, ImageUtil.getDiscoverImageOptionsInstance(), pics, picIdexMap, "TYPE_SHARE", forbidden);
                gv_photo.setAdapter(tigAdapter);
                gv_photo.setVisibility(View.VISIBLE);
                iv_single.setVisibility(View.GONE);
            }
        } else {
            // No images hides both the grid and the single-picture view.
            gv_photo.setVisibility(View.GONE);
            iv_single.setVisibility(View.GONE);
        }
    }

    private void uiVideo(final GMsg ts, final SyLR gp, final TripShare ts_c, List<String> imgs, ImageLoader imageLoader, RelativeLayout rl_video, ImageView iv_video_pic, final ImageView iv_play, final ImageView iv_play_pause, final TextView tv_video_size, final TextView tv_tm) {
        if (imgs != null && imgs.size() > 0) {
            String videoImg = imgs.get(0);
            if (StringUtils.isHttp(videoImg)) {
                videoImg = StringUtils.getThumbBmpUrl(videoImg);
                Glide.with(act).load(videoImg)
                        .placeholder(R.drawable.icon_empty)
                        .into(iv_video_pic);
            } else {
                File file = new File(videoImg);
                if (file.exists()) {
                    imageLoader.displayImage("file://" + videoImg, iv_video_pic, ImageUtil.getHighImageOptionsInstance());
                } else {
                    iv_video_pic.setImageResource(R.drawable.icon_empty);
                }
            }
        } else {
            iv_video_pic.setImageResource(R.drawable.icon_empty);
        }

        // The video path travels as the play button's tag and reaches clickVideo as its path
        // argument at click time.
        iv_play.setTag(ts_c.getVideo());
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = v.getTag().toString();
                clickVideo(ts, gp, ts_c, path);
            }
        });
        // Rank 100 resets the play icon and hides the pause button.
        if (ts.getRank() == 100) {
            iv_play.setAnimation(null);
            iv_play.setImageResource(R.drawable.icon_video_v_play);
            iv_play_pause.setVisibility(View.GONE);
        }
        // Rank 0 does the same and also forces the video box visible. Other ranks leave the icons
        // as the previous bind set them.
        if (ts.getRank() == 0) {
            iv_play.setAnimation(null);
            rl_video.setVisibility(View.VISIBLE);
            iv_play.setImageResource(R.drawable.icon_video_v_play);
            iv_play_pause.setVisibility(View.GONE);
        }
        // Pause restores the play icon and broadcasts the group video download pause with the
        // message. It then saves DOWN_VIDEO_PROGRESS plus the gmid as "N" in the config table, but
        // only when gmid is non-empty.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_play.setAnimation(null);
                iv_play.setImageResource(R.drawable.icon_video_v_play);
                iv_play_pause.setVisibility(View.GONE);

                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_GROUP_VIDEO_DOWN_PAUSE");
                intent.putExtra("msg", ts);
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);

                if (ts != null && !StringUtils.isEmpty(ts.getGmid())) {
                    AppConfig am = new AppConfig();
                    am.setConfKey("DOWN_VIDEO_PROGRESS" + ts.getGmid());
                    am.setConfVal("N");
                    SyConfigDao.save(ViewHolderUtils.getDb(), am);
                }
            }
        });
        // The size text gets an "M" suffix, so "12.5" shows as 12.5M. An empty size clears the
        // label.
        if (!StringUtils.isEmpty(ts_c.getSize())) {
            tv_video_size.setText(ts_c.getSize() + "M");
        } else {
            tv_video_size.setText("");
        }
        if (!StringUtils.isEmpty(ts_c.getTm())) {
            // Duration is stored as seconds in text and truncated to whole seconds before
            // conversion. For example, "90.4" becomes 90 and then 90000 ms for FormatUitl. A
            // non-numeric value makes Double.valueOf throw.
            String tm = FormatUitl.getTimeFromMillisecond(Double.valueOf(ts_c.getTm()).longValue() * 1000);
            // An empty formatted result leaves the label unchanged rather than clearing it.
            if (!StringUtils.isEmpty(tm)) {
                tv_tm.setText(tm);
            }
        } else {
            tv_tm.setText("");
        }
    }
}

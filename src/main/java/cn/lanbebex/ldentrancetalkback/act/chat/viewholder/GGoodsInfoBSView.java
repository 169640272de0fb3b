/*
 * Renders a chat message whose body is a trip-share JSON payload, drawn as either a right-hand or
 * a left-hand bubble in a RecyclerView list. The constructor looks up every widget once. fillData
 * hides the date row and hands off to showMsg. showMsg parses the payload with TripShare.fromJson
 * and asks ViewHolderUtils.msgIsRight which side to use. It then fills that side's text, image
 * grid, favourite count, share button, more-menu and voice widgets, and hides the other side's
 * container. Click listeners open the full-text screen, the share screen, the login screen or the
 * more dialog, call ViewHolderUtils.clickFv, or send a local audio-play broadcast; several of them
 * also start ClickActionTraceService with "MSG_IN" and the message gmid.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.adapter.TripImageGridAdapter;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.MyGridView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天区域显示组织团队商圈信息
 */
public class GGoodsInfoBSView extends RecyclerView.ViewHolder implements CommonViewFill {
    /**
     * Widget references bound once in the constructor and reused on every later bind of this
     * holder. Each _left/_right pair is the same control on the two bubble sides.
     */
    public TextView tv_date;
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public TextView tv_ctn_left;
    public MyGridView gv_photo_left;
    public LinearLayout ll_fv_left;
    public TextView tv_fv_cnt_left;
    public ImageView iv_fv_left;
    public LinearLayout ll_discuss_left;
    public LinearLayout ll_share_left;
    public ImageView iv_more_left;
    public LinearLayout ll_btm_btn_left;
    public TextView tv_name_right;
    public LinearLayout ll_msg_right;
    public TextView tv_ctn_right;
    public MyGridView gv_photo_right;
    public LinearLayout ll_fv_right;
    public TextView tv_fv_cnt_right;
    public ImageView iv_fv_right;
    public LinearLayout ll_discuss_right;
    public LinearLayout ll_share_right;
    public ImageView iv_more_right;
    public LinearLayout ll_btm_btn_right;
    public LinearLayout ll_loading_right;
    public ImageView iv_roll_right;
    private LinearLayout ll_tags;
    /**
     * Grid adapter from the most recent bind that had images; each such bind replaces it.
     */
    public TripImageGridAdapter tigAdapter;

    //语音相关
    public LinearLayout ll_left_audio_dis_id;//左边语音布局
    public ImageView iv_left_audio_speeker_id;//语音标志
    public TextView tv_left_audio_time_id;//语音时长显示

    public LinearLayout ll_right_audio_dis_id;//右语音布局
    public ImageView iv_right_audio_speeker_id;//语音标志
    public TextView tv_right_audio_time_id;//语音时长显示

    /**
     * Official-avatar views, filled together with the identity label and name by
     * ChatFHeadUtil.setUserAvatar.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;
    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;

    /**
     * Picture-wall entries for the bound message, rebuilt by
     * PicWallUtils.setPicWallFromMsgTripShare on each bind that shows images, and handed to the
     * grid adapter.
     */
    public List<PicWall> pics;
    /**
     * Filled alongside pics by the same PicWallUtils call and passed to the adapter with it.
     */
    public Map<String, Integer> picIdexMap;

    /**
     * All lookups run against the inflated item view. findViewById returns null for an id the
     * layout lacks, so any such field stays null.
     */
    public GGoodsInfoBSView(View view) {
        super(view);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
        ll_msg_left = (LinearLayout) view.findViewById(R.id.ll_msg_left);
        tv_ctn_left = (TextView) view.findViewById(R.id.tv_ctn_left);
        gv_photo_left = (MyGridView) view.findViewById(R.id.gv_photo_left);
        ll_fv_left = (LinearLayout) view.findViewById(R.id.ll_fv_left);
        tv_fv_cnt_left = (TextView) view.findViewById(R.id.tv_fv_cnt_left);
        iv_fv_left = (ImageView) view.findViewById(R.id.iv_fv_left);
        ll_discuss_left = (LinearLayout) view.findViewById(R.id.ll_discuss_left);
        ll_share_left = (LinearLayout) view.findViewById(R.id.ll_share_left);
        iv_more_left = (ImageView) view.findViewById(R.id.iv_more_left);
        ll_btm_btn_left = (LinearLayout) view.findViewById(R.id.ll_btm_btn_left);

        tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
        ll_msg_right = (LinearLayout) view.findViewById(R.id.ll_msg_right);
        tv_ctn_right = (TextView) view.findViewById(R.id.tv_ctn_right);
        gv_photo_right = (MyGridView) view.findViewById(R.id.gv_photo_right);
        ll_fv_right = (LinearLayout) view.findViewById(R.id.ll_fv_right);
        tv_fv_cnt_right = (TextView) view.findViewById(R.id.tv_fv_cnt_right);
        iv_fv_right = (ImageView) view.findViewById(R.id.iv_fv_right);
        ll_discuss_right = (LinearLayout) view.findViewById(R.id.ll_discuss_right);
        ll_share_right = (LinearLayout) view.findViewById(R.id.ll_share_right);
        iv_more_right = (ImageView) view.findViewById(R.id.iv_more_right);
        ll_btm_btn_right = (LinearLayout) view.findViewById(R.id.ll_btm_btn_right);

        ll_loading_right = (LinearLayout) view.findViewById(R.id.ll_loading_right);
        iv_roll_right = (ImageView) view.findViewById(R.id.iv_roll_right);

        //语音相关
        ll_left_audio_dis_id = (LinearLayout) view.findViewById(R.id.ll_left_audio_dis_id);
        iv_left_audio_speeker_id = (ImageView) view.findViewById(R.id.iv_left_audio_speeker_id);
        tv_left_audio_time_id = (TextView) view.findViewById(R.id.tv_left_audio_time_id);
        ll_right_audio_dis_id = (LinearLayout) view.findViewById(R.id.ll_right_audio_dis_id);
        iv_right_audio_speeker_id = (ImageView) view.findViewById(R.id.iv_right_audio_speeker_id);
        tv_right_audio_time_id = (TextView) view.findViewById(R.id.tv_right_audio_time_id);

        ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);

        // The field names end in _f, but the layout ids are iv_head_left_offical and
        // iv_head_right_offical, so a search by one name will not find the other.
        iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);
        tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);
        // Both start empty so they are non-null before the first bind that has images.
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
    }

    /**
     * The other arguments pass straight through to showMsg.
     */
    @Override
    public void fillData(Context context, String gtId, ImageLoader imageLoader,
                         DisplayImageOptions options, GMsg msg, LoginUser user,
                         long lastMsgId, SyLR g, List<String> admins, String token_type,
                         GroupForbidden gf, Integer gMsgsLen) {

        // This message type never shows the date row, whatever the previous bind of this recycled
        // holder set.
        tv_date.setVisibility(View.GONE);
        showMsg(context, gtId, imageLoader, options, msg, user, g, admins, token_type, gf, gMsgsLen);
    }

    @Override
    public void showMsg(final Context act, final String gtId, ImageLoader imageLoader, DisplayImageOptions options, final GMsg msg, final LoginUser user, final SyLR g, final List<String> admins, final String token_type, final GroupForbidden gf, final Integer gMsgsLen) {
        // With an empty body, nothing on the holder is touched and no parsing happens.
        if (StringUtils.isEmpty(msg.getMsg())) {
            return;
        }
        // share is final because the content, image and audio listeners below read it when
        // clicked.
        final TripShare share = TripShare.fromJson(msg.getMsg());
        // Decides the bubble side from the group, admin list, gtId and forbidden state; only the
        // chosen side is filled afterwards.
        if (ViewHolderUtils.msgIsRight(g, admins, msg, gtId, gf)) {
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);
            // The "right" argument tells the helper which avatar, identity label and name widgets
            // to fill.
            ChatFHeadUtil.setUserAvatar(act, user, g, msg, gf, admins, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);

            // Content text is shown only when the payload has any; a click opens MsgConViewAct
            // with the text read from the clicked view at click time.
            if (!StringUtils.isEmpty(share.getCon())) {
                tv_ctn_right.setText(share.getCon());
                tv_ctn_right.setVisibility(View.VISIBLE);
                tv_ctn_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String text = ((TextView) arg0).getText().toString();
                        if (!StringUtils.isEmpty(text)) {
                            Intent i = new Intent(act, MsgConViewAct.class);
                            i.putExtra("txt", text);
                            act.startActivity(i);
                            // On this side the trace service starts only when the text was
                            // non-empty, because the check sits inside the text test.
                            if (msg.getGmid() != null) {
                                Intent intentClickTrace = new Intent(act, ClickActionTraceService.class);
                                intentClickTrace.putExtra("act", "MSG_IN");
                                intentClickTrace.putExtra("ext", msg.getGmid());
                                act.startService(intentClickTrace);
                            }
                        }
                    }
                });
            } else {
                // Clearing the text and listener keeps a recycled view from showing or opening the
                // previous message's content.
                tv_ctn_right.setText("");
                tv_ctn_right.setOnClickListener(null);
                tv_ctn_right.setVisibility(View.GONE);
            }

            // Image URLs come from imgs first and fall back to paths only when imgs is null or
            // empty. For example, imgs empty and paths [a, b] gives a two-image grid with three
            // columns.
            List<String> images = new ArrayList<String>();
            if (share.getImgs() != null && share.getImgs().size() > 0) {
                images.addAll(share.getImgs());
            } else if (share.getPaths() != null && share.getPaths().size() > 0) {
                images.addAll(share.getPaths());
            }
            if (images.size() > 0) {
                // A single image gets one column so it spans the bubble; two or more use a
                // three-column grid.
                if (images.size() == 1) {
                    gv_photo_right.setNumColumns(1);
                } else {
                    gv_photo_right.setNumColumns(3);
                }
                // New collections are made for this bind and filled from the message itself, not
                // from the images list built above.
                pics = new ArrayList<PicWall>();
                picIdexMap = new HashMap<String, Integer>();
                PicWallUtils.setPicWallFromMsgTripShare(msg, pics,
                        picIdexMap);
                // A copy, so the padding below does not alter the list held by share.
                List<String> is = new ArrayList<String>(images);
                if (is.size() == 4) {
                    // With exactly four images, [a, b, c, d] becomes [a, b, "", c, d]. In three
                    // columns that lays out as a, b, blank, then c, d, giving a two-by-two look.
                    is.add(2, "");// 确保4张图片时的正常显示
                }

                // The adapter receives the padded list plus pics and picIdexMap; its last two
                // arguments are null here.
                tigAdapter = new TripImageGridAdapter(act, msg, is, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null, null);
                gv_photo_right.setAdapter(tigAdapter);
                gv_photo_right.setVisibility(View.VISIBLE);
            } else {
                gv_photo_right.setVisibility(View.GONE);
            }

            // The message is stored as the view tag and read back in the listener. Sharing opens
            // ShareForPullAct with type "SHARE_TYPE_MSG", but only when the message has a
            // non-empty mid.
            ll_share_right.setTag(msg);
            ll_share_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GMsg msg = (GMsg) view.getTag();
                    if (!StringUtils.isEmpty(msg.getMid())) {
                        Intent i = new Intent(act, ShareForPullAct.class);
                        i.putExtra("msg", msg);
                        i.putExtra("type", "SHARE_TYPE_MSG");
                        act.startActivity(i);
                    }
                }

            });

            // Counts below 10000 show as they are. Larger counts are divided by 10000 with integer
            // division, so 25300 becomes 2, and that value is formatted with
            // lb_start_more_million.
            if (msg.getFvr() < 10000) {
                tv_fv_cnt_right.setText(String.valueOf(msg.getFvr()));
            } else {
                long cnt = msg.getFvr() / 10000;
                tv_fv_cnt_right.setText(act.getString(R.string.lb_start_more_million, cnt));
            }

            // A bf value of "Y" selects the active favourite icon; any other value, including
            // null, selects the plain one.
            if ("Y".equals(msg.getBf())) {
                iv_fv_right.setImageResource(R.drawable.icon_chat_fv_active);
            } else {
                iv_fv_right.setImageResource(R.drawable.icon_chat_fv);
            }

            // INVISIBLE keeps the favourite control's space in the layout while hiding it; its tag
            // and listener are still set.
            ll_fv_right.setVisibility(View.INVISIBLE);
            ll_fv_right.setTag(msg);
            ll_fv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();
                    // clickFv runs only when bf is not "Y". The trace service starts on any click
                    // that has a gmid.
                    if (!"Y".equals(msg.getBf())) {// 未赞过
                        ViewHolderUtils.clickFv(act, g, msg, admins, gMsgsLen);
                    }
                    if (msg.getGmid() != null) {
                        Intent intentClickTrace = new Intent(act, ClickActionTraceService.class);
                        intentClickTrace.putExtra("act", "MSG_IN");
                        intentClickTrace.putExtra("ext", msg.getGmid());
                        act.startService(intentClickTrace);
                    }
                }
            });

            // The more icon is hidden, but its tag and listener are still set for this bind.
            iv_more_right.setVisibility(View.GONE);
            iv_more_right.setTag(msg);
            iv_more_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An "anony" token sends the user to LoginAct; any other token opens the more
                    // dialog for the captured message.
                    if (token_type != null && "anony".equals(token_type)) {
                        Intent i = new Intent(act, LoginAct.class);
                        act.startActivity(i);
                    } else {
                        GMsg m = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, msg, user, g, gf, gMsgsLen, admins, null, null, token_type);
                    }
                }
            });

            //语音相关
            ll_right_audio_dis_id.setVisibility(View.GONE);

            // The audio row is hidden first and shown again only when the payload has a non-empty
            // vc, so a recycled holder drops the previous message's voice row.
            if (!TextUtils.isEmpty(share.getVc())) {
                ll_right_audio_dis_id.setVisibility(View.VISIBLE);
                //判断是否播放
                if (1 == msg.getIsPlay()) {
                    //播放动画
                    iv_right_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                    // The cast requires anim_audio_share_speeker to inflate as an
                    // AnimationDrawable. The animation starts only when the message's isPlay flag
                    // is 1.
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_right_audio_speeker_id.getDrawable();
                    animationDrawable.start();
                } else {
                    // setAnimation(null) clears any view animation, and the static icon replaces
                    // the animated drawable.
                    iv_right_audio_speeker_id.setAnimation(null);
                    iv_right_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
                }
                // Duration is the payload's sec value followed by two apostrophes; 12 shows as
                // 12''.
                tv_right_audio_time_id.setText(share.getSec() + "\'\'");
                ll_right_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback is requested through an in-process LocalBroadcastManager
                        // broadcast carrying the voice URI as amrUri and the message gmid; this
                        // holder does not play the audio itself.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
                        intent.putExtra("amrUri", share.getVc());
                        intent.putExtra("gmid", msg.getGmid());
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                        if (msg.getGmid() != null) {
                            Intent intentClickTrace = new Intent(act, ClickActionTraceService.class);
                            intentClickTrace.putExtra("act", "MSG_IN");
                            intentClickTrace.putExtra("ext", msg.getGmid());
                            act.startService(intentClickTrace);
                        }
                    }
                });
            }

        } else {
            // Left branch: mirrors the right one, with the differences noted below.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);
            // "left" selects the left avatar, identity label and name widgets.
            ChatFHeadUtil.setUserAvatar(act, user, g, msg, gf, admins, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);

            // Left content text opens MsgConViewAct the same way as the right side.
            if (!StringUtils.isEmpty(share.getCon())) {
                tv_ctn_left.setText(share.getCon());
                tv_ctn_left.setVisibility(View.VISIBLE);
                tv_ctn_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String text = ((TextView) arg0).getText().toString();
                        if (!StringUtils.isEmpty(text)) {
                            Intent i = new Intent(act, MsgConViewAct.class);
                            i.putExtra("txt", text);
                            act.startActivity(i);
                        }
                        // Unlike the right side, the trace runs on every click that has a gmid,
                        // even when the text is empty.
                        if (msg.getGmid() != null) {
                            Intent intentClickTrace = new Intent(act, ClickActionTraceService.class);
                            intentClickTrace.putExtra("act", "MSG_IN");
                            intentClickTrace.putExtra("ext", msg.getGmid());
                            act.startService(intentClickTrace);
                        }
                    }
                });
            } else {
                // Clearing the text and listener keeps a recycled view from carrying the previous
                // message's content.
                tv_ctn_left.setText("");
                tv_ctn_left.setOnClickListener(null);
                tv_ctn_left.setVisibility(View.GONE);
            }
            // The left grid reads only imgs, with no fallback to paths, so a payload with paths
            // alone shows no grid here.
            if (share.getImgs() != null && share.getImgs().size() > 0) {
                if (share.getImgs().size() == 1) {
                    gv_photo_left.setNumColumns(1);
                } else {
                    gv_photo_left.setNumColumns(3);
                }
                // New per-bind picture-wall data, built from the message the same way as on the
                // right side.
                pics = new ArrayList<PicWall>();
                picIdexMap = new HashMap<String, Integer>();
                PicWallUtils.setPicWallFromMsgTripShare(msg, pics,
                        picIdexMap);
                // A copy of imgs, padded with a blank third cell when there are exactly four
                // images, as on the right side.
                List<String> is = new ArrayList<String>(share.getImgs());
                if (is.size() == 4) {
                    is.add(2, "");// 确保4张图片时的正常显示
                }
                // Same adapter arguments as the right side, using the left list.
                tigAdapter = new TripImageGridAdapter(act, msg, is, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null, null);
                gv_photo_left.setAdapter(tigAdapter);
                gv_photo_left.setVisibility(View.VISIBLE);
            } else {
                gv_photo_left.setVisibility(View.GONE);
            }
            // The share button reads the message from its tag, as on the right side.
            ll_share_left.setTag(msg);
            ll_share_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GMsg msg = (GMsg) view.getTag();
                    if (!StringUtils.isEmpty(msg.getMid())) {
                        Intent i = new Intent(act, ShareForPullAct.class);
                        i.putExtra("msg", msg);
                        i.putExtra("type", "SHARE_TYPE_MSG");
                        act.startActivity(i);
                    }
                }

            });
            // Same threshold and integer division as the right side, but the quotient is passed to
            // the format string as a String, not a long.
            if (msg.getFvr() < 10000) {
                tv_fv_cnt_left.setText(String.valueOf(msg.getFvr()));
            } else {
                long cnt = msg.getFvr() / 10000;
                tv_fv_cnt_left.setText(act.getString(R.string.lb_start_more_million, String.valueOf(cnt)));
            }
            // The "Y" check on bf picks the icon, as on the right side.
            if ("Y".equals(msg.getBf())) {
                iv_fv_left.setImageResource(R.drawable.icon_chat_fv_active);
            } else {
                iv_fv_left.setImageResource(R.drawable.icon_chat_fv);
            }

            // Hidden but space-keeping, with its listener still attached.
            ll_fv_left.setVisibility(View.INVISIBLE);
            ll_fv_left.setTag(msg);
            ll_fv_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GMsg msg = (GMsg) v.getTag();
                    // On the left, clickFv runs only when bf is not "Y", and no trace service is
                    // started.
                    if (!"Y".equals(msg.getBf())) {// 未赞过
                        ViewHolderUtils.clickFv(act, g, msg, admins, gMsgsLen);
                    }
                }
            });

            // Hidden more icon; the listener matches the right side.
            iv_more_left.setVisibility(View.GONE);
            iv_more_left.setTag(msg);
            iv_more_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An anonymous token goes to LoginAct; otherwise the dialog opens for the
                    // captured message.
                    if (token_type != null && "anony".equals(token_type)) {
                        Intent i = new Intent(act, LoginAct.class);
                        act.startActivity(i);
                    } else {
                        GMsg m = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, msg, user, g, gf, gMsgsLen, admins, null, null, token_type);
                    }
                }
            });

            //语音相关
            ll_left_audio_dis_id.setVisibility(View.GONE);

            // The audio row was hidden just above and returns only when vc is non-empty.
            if (!TextUtils.isEmpty(share.getVc())) {
                ll_left_audio_dis_id.setVisibility(View.VISIBLE);
                //判断是否播放
                if (1 == msg.getIsPlay()) {
                    //播放动画
                    iv_left_audio_speeker_id.setImageResource(R.drawable.anim_audio_share_speeker);
                    // The left speaker icon follows the same isPlay rule and AnimationDrawable
                    // cast as the right one.
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_left_audio_speeker_id.getDrawable();
                    animationDrawable.start();
                } else {
                    iv_left_audio_speeker_id.setAnimation(null);
                    iv_left_audio_speeker_id.setImageResource(R.drawable.icon_voice03);
                }
                // Same sec-plus-two-apostrophes format as the right side.
                tv_left_audio_time_id.setText(share.getSec() + "\'\'");
                ll_left_audio_dis_id.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same local broadcast and trace call as the right side.
                        Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_SHARE_AUDIO_PLAY");
                        intent.putExtra("amrUri", share.getVc());
                        intent.putExtra("gmid", msg.getGmid());
                        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                        if (msg.getGmid() != null) {
                            Intent intentClickTrace = new Intent(act, ClickActionTraceService.class);
                            intentClickTrace.putExtra("act", "MSG_IN");
                            intentClickTrace.putExtra("ext", msg.getGmid());
                            act.startService(intentClickTrace);
                        }
                    }
                });
            }
        }
    }
}

/*
 * Binds one location-type chat message into a RecyclerView row that contains both a left and a
 * right layout. fillData is the entry point: it decides whether the shared date header appears,
 * then passes everything else to showMsg. Unless the message text is empty, showMsg parses the
 * text into a MsgLocation, shows one side, hides the other, and fills the shown side. Each side
 * gets linkified place text with a six-line collapse and a full-text button, a thumbnail, an
 * address line, and share, like and more actions, and taps report to ClickActionTraceService. The
 * collapse result is stored on the GMsg itself, so later binds of the same message can skip
 * measuring again.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.recomment.theme.RecommentThemeAct;
import cn.lanbebex.ldentrancetalkback.act.share.ShareForPullAct;
import cn.lanbebex.ldentrancetalkback.act.view.RectImageView;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.TourNewsWebActivity;
import cn.lanbebex.ldentrancetalkback.constant.Const;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.MsgLocation;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.service.LogShareService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.TextUrlUtil;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * Keeps a reference to every view of the row so a recycled holder can be rebound without repeated
 * lookups. Visibility, text and listeners are set again on each bind because the same holder is
 * reused for different messages.
 */
public class LocationMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    /**
     * Views of the left layout, filled when msgIsRight returns false; this side's thumbnail view
     * is bound further down as rv_bg_left_1.
     */
    public ImageView iv_head_left;
    public TextView tv_name_left;
    public LinearLayout ll_msg_left;
    public LinearLayout ll_loc_left;
    public TextView tv_loc_name_left;
    public TextView tv_desc_left;
    public LinearLayout ll_fv_left;
    public TextView tv_fv_cnt_left;
    public ImageView iv_fv_left;
    public LinearLayout ll_discuss_left;
    public LinearLayout ll_share_left;
    public ImageView iv_more_left;

    /**
     * Views of the right layout, filled when msgIsRight returns true; on this side both
     * iv_bg_right and rv_bg_right_1 receive the same thumbnail.
     */
    public ImageView iv_head_right;
    public LinearLayout ll_msg_right;
    public LinearLayout ll_loc_right;
    public TextView tv_loc_name_right;
    public RectImageView iv_bg_right;
    public TextView tv_desc_right;
    public LinearLayout ll_fv_right;
    public TextView tv_fv_cnt_right;
    public ImageView iv_fv_right;
    public LinearLayout ll_discuss_right;
    public LinearLayout ll_share_right;
    public ImageView iv_more_right;
    /**
     * Date header above the bubble, shared by both sides and set only in fillData.
     */
    public TextView tv_date;

    private LinearLayout ll_tags;
    /**
     * Thumbnail views for the location image, loaded through Glide in showMsg.
     */
    public ImageView rv_bg_left_1;
    public ImageView rv_bg_right_1;
    /**
     * Full-text buttons shown under the place text when it runs past six lines; on each bind their
     * tag is set to the raw description, which is what they open.
     */
    public TextView tv_comment_show_all_right;
    public TextView tv_comment_show_all_left;


    /**
     * Looks up every view once from the inflated item layout, which must contain all of these ids,
     * since findViewById returns null for a missing id. Fields declared below the constructor are
     * assigned here too; their position in the class does not change that.
     */
    public LocationMessageView(View view) {
        super(view);
        this.iv_head_left = (ImageView) view.findViewById(R.id.iv_head_left);
        this.iv_head_right = (ImageView) view.findViewById(R.id.iv_head_right);
        this.tv_date = (TextView) view.findViewById(R.id.tv_date);
        this.tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
        this.ll_msg_left = (LinearLayout) view.findViewById(R.id.ll_msg_left);
        this.ll_loc_left = (LinearLayout) view.findViewById(R.id.ll_loc_left);
        this.tv_loc_name_left = (TextView) view.findViewById(R.id.tv_loc_name_left);
        this.tv_desc_left = (TextView) view.findViewById(R.id.tv_desc_left);
        this.ll_fv_left = (LinearLayout) view.findViewById(R.id.ll_fv_left);
        this.tv_fv_cnt_left = (TextView) view.findViewById(R.id.tv_fv_cnt_left);
        this.iv_fv_left = (ImageView) view.findViewById(R.id.iv_fv_left);
        this.ll_discuss_left = (LinearLayout) view.findViewById(R.id.ll_discuss_left);
        this.ll_share_left = (LinearLayout) view.findViewById(R.id.ll_share_left);
        this.iv_more_left = (ImageView) view.findViewById(R.id.iv_more_left);
        this.ll_msg_right = (LinearLayout) view.findViewById(R.id.ll_msg_right);
        this.ll_loc_right = (LinearLayout) view.findViewById(R.id.ll_loc_right);
        this.tv_loc_name_right = (TextView) view.findViewById(R.id.tv_loc_name_right);
        this.iv_bg_right = (RectImageView) view.findViewById(R.id.iv_bg_right);
        this.tv_desc_right = (TextView) view.findViewById(R.id.tv_desc_right);
        this.ll_fv_right = (LinearLayout) view.findViewById(R.id.ll_fv_right);
        this.tv_fv_cnt_right = (TextView) view.findViewById(R.id.tv_fv_cnt_right);
        this.iv_fv_right = (ImageView) view.findViewById(R.id.iv_fv_right);
        this.ll_discuss_right = (LinearLayout) view.findViewById(R.id.ll_discuss_right);
        this.ll_share_right = (LinearLayout) view.findViewById(R.id.ll_share_right);
        this.iv_more_right = (ImageView) view.findViewById(R.id.iv_more_right);
        this.ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
        this.iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
        this.iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);

        this.rv_bg_left_1 = (ImageView) view.findViewById(R.id.iv_bg_left_1);
        this.rv_bg_right_1 = (ImageView) view.findViewById(R.id.iv_bg_right_1);
        this.tv_comment_show_all_right = (TextView) view.findViewById(R.id.tv_comment_show_all_right);
        this.tv_comment_show_all_left = (TextView) view.findViewById(R.id.tv_comment_show_all_left);
        this.tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
        this.tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);
        this.tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);
    }
    /**
     * Avatar views passed to ChatFHeadUtil.setUserAvatar, together with the identity label and
     * name views below, for whichever side is shown.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;

    public TextView tv_name_right;

    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;
    /**
     * Starts LogShareService with the message id, an action type and an optional tid. Nothing is
     * started when mid is empty, and tid is added only when it is non-null, so the service then
     * receives no tid extra at all rather than a null one.
     */
    private static void logShareAction(Context context, String mid, String tp, String tid) {
        if(StringUtils.isEmpty(mid)) {
            return;
        }
        Intent logIntent = new Intent(context, LogShareService.class);
        logIntent.putExtra("mid", mid);
        logIntent.putExtra("tp", tp);
        if(tid != null) {
            logIntent.putExtra("tid", tid);
        }
        context.startService(logIntent);
    }

    /**
     * Decides the date header, then hands every other part of the bind to showMsg with the same
     * arguments, passing mToken on as its token_type.
     */
    @Override
    public void fillData(final Context act, String token, ImageLoader imageLoader,
                         DisplayImageOptions mOption,
                         final GMsg msg, LoginUser user, long lts, SyLR gp, List<String> adminIds, final String mToken, final GroupForbidden groupForbidden, Integer currPosition) {

        // The header appears only when the group type is "60", the message time is positive, and
        // either the caller's lts differs from the message's glts or lts is -1. Example: caller
        // lts 5000 and glts 5000 hide it; the same message with lts -1 shows it. Every other group
        // type hides it.
        if("60".equals(gp.getGpTp())) {
            tv_date.setTag(msg);
            if (msg.getLts() > 0 && (lts != msg.getGlts() || lts == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // Times from today show hour and minute only; older times use the full date
                // format.
                if (DateUtil.isToday(msg.getLts())) {
                    tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                } else {
                    tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                tv_date.setVisibility(View.GONE);
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }


        showMsg(act, token, imageLoader, mOption, msg, user, gp, adminIds, mToken, groupForbidden, currPosition);
    }

    /**
     * Fills the row from one message. It returns at once, changing no view, when the raw text is
     * empty. Otherwise the text is parsed as JSON into a MsgLocation whose des, img and str values
     * feed the place text, the thumbnail and the address line. The two branches below mirror each
     * other, so a change on one side usually needs the same change on the other; the differences
     * are noted where they occur.
     */
    @Override
    public void showMsg(final Context act, String token, ImageLoader imageLoader,
                        DisplayImageOptions options,
                        final GMsg msg,
                        final LoginUser user, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden groupForbidden, final Integer currPosition) {
        if(StringUtils.isEmpty(msg.getMsg())) {
            return;
        }

        final MsgLocation location = MsgLocation.fromJson(msg.getMsg());

//判断自己发出去得消息显示在右方
        if (ViewHolderUtils.msgIsRight(gp, adminIds, msg, token, groupForbidden)) {
            // Both visibilities are set on every bind because the holder may last have shown the
            // other side.
            ll_msg_left.setVisibility(View.GONE);
            ll_msg_right.setVisibility(View.VISIBLE);

            // Fills avatar, identity label and name for the right side in one call; the left
            // branch makes the same call with "left" and its own views.
            ChatFHeadUtil.setUserAvatar(act, user, gp, msg, groupForbidden, adminIds, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);

            ll_msg_right.setTag(msg);
            // Tapping the bubble opens the message detail, logs an open_nav share action with the
            // sender oid as tid when mid is set, and reports a MSG_IN click carrying gmid when
            // gmid is set; each step is checked on its own and they run in that order.
            ll_msg_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderUtils.pushToDetail(msg, act);

                    if (msg != null && msg.getMid() != null) {
                        logShareAction(act, msg.getMid(), "open_nav", msg.getOid());
                    }

                    if(msg.getGmid() != null) {
                        Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                        gMsgIntent.putExtra("act", "MSG_IN");
                        gMsgIntent.putExtra("ext", msg.getGmid());
                        act.startService(gMsgIntent);
                    }
                }
            });

            //加载需显示地名
            if(!StringUtils.isEmpty(location.getDes())) {
                tv_loc_name_right.setVisibility(View.VISIBLE);
                // dealContent renders des as a SpannableString with clickable parts in
                // color_3f7ecc and passes the tapped part's content to OnClick. The callback tests
                // marker substrings in a fixed order and acts on the first match only; replace
                // strips every copy of that marker. Example: "subject111Food" opens
                // RecommentThemeAct titled "Food", with gno added only when the message has one.
                TextUrlUtil.dealContent(new SpannableString(location.getDes()), tv_loc_name_right, R.color.color_3f7ecc, null, new TextUrlUtil.OnClickString() {
                    @Override
                    public void OnClick(String content) {
                        if (content.contains("subject111")) {
                            String subjectContent = content.replace("subject111", "");
                            Intent mIntent = new Intent(act, RecommentThemeAct.class);
                            if(!StringUtils.isEmpty(msg.getGno())) {
                                mIntent.putExtra("gno", msg.getGno());
                            }
                            mIntent.putExtra("title", subjectContent);
                            act.startActivity(mIntent);
                        } else if (content.contains("link111")) {
                            String linkContent = content.replace("link111", "");
                            Intent mIntent = new Intent(act, TourNewsWebActivity.class);
                            mIntent.putExtra("url", linkContent);
                            mIntent.putExtra("hideShare", "Y");
                            act.startActivity(mIntent);
                        } else if(content.contains("link112")) {
                            String linkContent = content.replace("link112", "");
                            Intent mIntent = new Intent(act, TourNewsWebActivity.class);
                            mIntent.putExtra("url", linkContent);
                            mIntent.putExtra("hideShare", "Y");
                            act.startActivity(mIntent);
                        } else if (content.contains("fixphone111")) {
                            String phoneContent = content.replace("fixphone111", "");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneContent));
                            act.startActivity(intent);
                        } else if (content.contains("fixphone112")) {
                            String phoneContent = content.replace("fixphone112", "");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneContent));
                            act.startActivity(intent);
                        }
                        // The MSG_IN trace runs after every span tap, even when no marker matched
                        // and nothing was opened.
                        if(msg.getGmid() != null) {
                            Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                            gMsgIntent.putExtra("act", "MSG_IN");
                            gMsgIntent.putExtra("ext", msg.getGmid());
                            act.startService(gMsgIntent);
                        }
                    }
                });
                tv_comment_show_all_right.setTag(location.getDes());
                // A tap on the place text opens MsgConViewAct with the view's current text; an
                // empty text skips the screen but still sends the MSG_IN trace.
                tv_loc_name_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infoContent = ((TextView) v).getText().toString();
                        if(!StringUtils.isEmpty(infoContent)) {
                            Intent mIntentCon = new Intent(act, MsgConViewAct.class);
                            mIntentCon.putExtra("txt", infoContent);
                            act.startActivity(mIntentCon);
                        }
                        if(msg.getGmid() != null) {
                            Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                            gMsgIntent.putExtra("act", "MSG_IN");
                            gMsgIntent.putExtra("ext", msg.getGmid());
                            act.startService(gMsgIntent);
                        }
                    }
                });
                // State 0 means the text has not been measured yet. The line limit is lifted first
                // so getLineCount reports the full length. The pre-draw listener then runs after
                // layout and before drawing, removes itself so it fires only once, caps the text
                // at six lines when longer and records the outcome on msg. Example: 9 lines give a
                // six-line cap, a visible full-text button and TS_TEXT_SHOWALL; 4 lines hide the
                // button and store TS_TEXT_NO_SHOWALL.
                if (msg != null && msg.getShowAllState() == 0) {
                    tv_loc_name_right.setMaxLines(Integer.MAX_VALUE);
                    ViewTreeObserver vto = tv_loc_name_right.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_loc_name_right.getViewTreeObserver().removeOnPreDrawListener(this);
                            int lineCount = tv_loc_name_right.getLineCount();
                            if (lineCount > 6) {
                                tv_loc_name_right.setMaxLines(6);
                                tv_comment_show_all_right.setVisibility(View.VISIBLE);
                                tv_comment_show_all_right.setText("全文");
                                msg.setShowAllState(Const.TS_TEXT_SHOWALL);
                            } else {
                                tv_comment_show_all_right.setVisibility(View.GONE);
                                msg.setShowAllState(Const.TS_TEXT_NO_SHOWALL);
                            }
                            // Returning true lets the pending draw go ahead with the line limit
                            // just set.
                            return true;
                        }
                    });
                } else {
                    // For a message with a stored state, that state is reused without waiting for
                    // layout. 1 restores the six-line cap and the button, 2 only hides the button,
                    // and any other value measures again as above, but without lifting the line
                    // limit first.
                    switch (msg.getShowAllState()) {
                        case 1:
                            tv_loc_name_right.setMaxLines(6);
                            tv_comment_show_all_right.setVisibility(View.VISIBLE);
                            tv_comment_show_all_right.setText("全文");
                            break;
                        case 2:
                            tv_comment_show_all_right.setVisibility(View.GONE);
                            break;
                        default:
                            ViewTreeObserver vto = tv_loc_name_right.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    tv_loc_name_right.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int lineCount = tv_loc_name_right.getLineCount();
                                    if (lineCount > 6) {
                                        tv_loc_name_right.setMaxLines(6);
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
                // The tag carries the raw description, so the button opens it unchanged, whatever
                // the text view currently shows.
                tv_comment_show_all_right.setTag(location.getDes());
                tv_comment_show_all_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read at tap time, so the button always opens the description
                        // of the message bound last.
                        String infoContent = v.getTag().toString();
                        if(!StringUtils.isEmpty(infoContent)) {
                            Intent mIntentCon = new Intent(act, MsgConViewAct.class);
                            mIntentCon.putExtra("txt", infoContent);
                            act.startActivity(mIntentCon);
                        }
                        if(msg.getGmid() != null) {
                            Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                            gMsgIntent.putExtra("act", "MSG_IN");
                            gMsgIntent.putExtra("ext", msg.getGmid());
                            act.startService(gMsgIntent);
                        }
                    }
                });
            } else {
                // Without place text, the text, its click listener and the full-text button are
                // cleared, so a recycled holder shows nothing from an earlier message.
                tv_loc_name_right.setText("");
                tv_loc_name_right.setOnClickListener(null);
                tv_loc_name_right.setVisibility(View.GONE);
                tv_comment_show_all_right.setVisibility(View.GONE);
            }

            //显示位置
            if (!StringUtils.isEmpty(location.getImg())) {
                // Glide loads the thumbnail URL built by getThumbBmpUrl, shows icon_empty until it
                // arrives, and dontAnimate skips the fade-in.
                Glide.with(act).load(StringUtils.getThumbBmpUrl(location.getImg())).dontAnimate().placeholder(R.drawable.icon_empty).into(iv_bg_right);
            } else {
                // With no image, the placeholder is set directly, replacing any picture left from
                // a previous bind.
                iv_bg_right.setImageResource(R.drawable.icon_empty);
            }
            // The second right-side image view gets the same thumbnail and the same fallback.
            if (!StringUtils.isEmpty(location.getImg())) {
                Glide.with(act).load(StringUtils.getThumbBmpUrl(location.getImg())).dontAnimate().placeholder(R.drawable.icon_empty).into(rv_bg_right_1);
            } else {
                rv_bg_right_1.setImageResource(R.drawable.icon_empty);
            }

            //显示地址
            if (!StringUtils.isEmpty(location.getStr())) {
                // An empty address uses INVISIBLE rather than GONE, so the line keeps its space in
                // the bubble.
                tv_desc_right.setText(location.getStr());
                tv_desc_right.setVisibility(View.VISIBLE);
            } else {
                tv_desc_right.setText("");
                tv_desc_right.setVisibility(View.INVISIBLE);
            }

            // The share button reads the message back from its own tag, which is set on every
            // bind, so a recycled button shares the message now shown and passes it to
            // ShareForPullAct as the msg extra.
            ll_share_right.setVisibility(View.VISIBLE);
            ll_share_right.setTag(msg);
            ll_share_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg mGsm = (GMsg) v.getTag();
                    Intent intent = new Intent(act, ShareForPullAct.class);
                    intent.putExtra("msg", mGsm);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    act.startActivity(intent);
                }
            });

            // Like counts above 999 are capped in the label: 1000 shows "999+", 999 shows "999".
            if (msg.getFvr() > 999) {
                tv_fv_cnt_right.setText("999+");
            } else {
                tv_fv_cnt_right.setText(String.valueOf(msg.getFvr()));
            }
            // A bf of "Y" selects the highlighted icon and color_7390F3; any other value, null
            // included, uses the plain icon and color_E0DDDB.
            if ("Y".equals(msg.getBf())) {
                iv_fv_right.setImageResource(R.drawable.icon_chat_l_select);
                tv_fv_cnt_right.setTextColor(act.getResources().getColor(R.color.color_7390F3));
            } else {
                iv_fv_right.setImageResource(R.drawable.icon_chat_l);
                tv_fv_cnt_right.setTextColor(act.getResources().getColor(R.color.color_E0DDDB));
            }
            ll_fv_right.setTag(msg);
            // clickFv runs only when the tagged message's bf is not "Y", so a tap on an
            // already-marked message does nothing; gp, admin list and list position go along with
            // the message.
            ll_fv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg mGsm = (GMsg) v.getTag();
                    if (!"Y".equals(mGsm.getBf())) {
                        ViewHolderUtils.clickFv(act, gp, msg, adminIds, currPosition);
                    }
                }
            });

            iv_more_right.setTag(msg);
            // A token_type of "anony" sends the user to LoginAct instead of the more dialog;
            // otherwise showMoreDialog gets the message, user, group, forbidden state, position,
            // admin list and token_type, with two null arguments.
            iv_more_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token_type != null && "anony".equals(token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        GMsg mGsm = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, msg, user, gp, groupForbidden, currPosition, adminIds, null, null, token_type);
                    }
                }
            });

        } else {        //显示在左方
            // The left branch mirrors the right one with three differences: the share-log call
            // also needs isBs not to be "Y", the name line is filled again further down, and only
            // rv_bg_left_1 receives the thumbnail.
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            // Fills avatar, identity label and name for the left side; the name view is
            // overwritten by the nickname lookup below.
            ChatFHeadUtil.setUserAvatar(act, user, gp, msg, groupForbidden, adminIds, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);

            ll_msg_left.setTag(msg);
            ll_msg_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolderUtils.pushToDetail(msg, act);

                    // Unlike the right side, messages whose isBs is "Y" skip the open_nav share
                    // log; the detail screen and the trace still run.
                    if (msg != null && msg.getMid() != null && !"Y".equals(msg.getIsBs())) {
                        logShareAction(act, msg.getMid(), "open_nav", msg.getOid());
                    }

                    if(msg.getGmid() != null) {
                        Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                        gMsgIntent.putExtra("act", "MSG_IN");
                        gMsgIntent.putExtra("ext", msg.getGmid());
                        act.startService(gMsgIntent);
                    }
                }
            });
//设置称谓，没有则显示名字
            String nickCodeName = ChatFHeadUtil.getUserNickName(msg.getOid());
            // The nickname found by sender oid wins over getNm; with neither, the name is cleared
            // so no earlier message's name stays in the recycled view.
            if (!StringUtils.isEmpty(nickCodeName)) {
                tv_name_left.setText(nickCodeName);
            } else if (!StringUtils.isEmpty(msg.getNm())) {
                tv_name_left.setText(msg.getNm());
            } else {
                tv_name_left.setText("");
            }
            //加载位置文本
            if(!StringUtils.isEmpty(location.getDes())) {
                tv_loc_name_left.setVisibility(View.VISIBLE);
                // Same marker dispatch as on the right side, including its first-match order and
                // the handling of each marker.
                TextUrlUtil.dealContent(new SpannableString(location.getDes()), tv_loc_name_left, R.color.color_3f7ecc, null, new TextUrlUtil.OnClickString() {
                    @Override
                    public void OnClick(String content) {
                        if (content.contains("subject111")) {
                            String subjectContent = content.replace("subject111", "");
                            Intent mIntent = new Intent(act, RecommentThemeAct.class);
                            if(!StringUtils.isEmpty(msg.getGno())) {
                                mIntent.putExtra("gno", msg.getGno());
                            }
                            mIntent.putExtra("title", subjectContent);
                            act.startActivity(mIntent);
                        } else if (content.contains("link111")) {
                            String linkContent = content.replace("link111", "");
                            Intent mIntent = new Intent(act, TourNewsWebActivity.class);
                            mIntent.putExtra("url", linkContent);
                            mIntent.putExtra("hideShare", "Y");
                            act.startActivity(mIntent);
                        } else if(content.contains("link112")) {
                            String linkContent = content.replace("link112", "");
                            Intent mIntent = new Intent(act, TourNewsWebActivity.class);
                            mIntent.putExtra("url", linkContent);
                            mIntent.putExtra("hideShare", "Y");
                            act.startActivity(mIntent);
                        } else if (content.contains("fixphone111")) {
                            String phoneContent = content.replace("fixphone111", "");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneContent));
                            act.startActivity(intent);
                        } else if (content.contains("fixphone112")) {
                            String phoneContent = content.replace("fixphone112", "");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneContent));
                            act.startActivity(intent);
                        }
                        // As on the right, the trace follows every span tap whether or not a
                        // marker matched.
                        if(msg.getGmid() != null) {
                            Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                            gMsgIntent.putExtra("act", "MSG_IN");
                            gMsgIntent.putExtra("ext", msg.getGmid());
                            act.startService(gMsgIntent);
                        }
                    }
                });

                tv_loc_name_left.setTag(location.getDes());
                // Opens the current displayed text in MsgConViewAct, as on the right side; the
                // trace is sent even when the text is empty.
                tv_loc_name_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infoContent = ((TextView) v).getText().toString();
                        if(!StringUtils.isEmpty(infoContent)) {
                            Intent mIntentCon = new Intent(act, MsgConViewAct.class);
                            mIntentCon.putExtra("txt", infoContent);
                            act.startActivity(mIntentCon);
                        }
                        if(msg.getGmid() != null) {
                            Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                            gMsgIntent.putExtra("act", "MSG_IN");
                            gMsgIntent.putExtra("ext", msg.getGmid());
                            act.startService(gMsgIntent);
                        }
                    }
                });

                // Same one-time measurement as on the right side, run on the left text view and
                // full-text button, with the outcome stored on the message.
                if (msg != null && msg.getShowAllState() == 0) {
                    tv_loc_name_left.setMaxLines(Integer.MAX_VALUE);
                    ViewTreeObserver vto = tv_loc_name_left.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            tv_loc_name_left.getViewTreeObserver().removeOnPreDrawListener(this);
                            int lineCount = tv_loc_name_left.getLineCount();
                            if (lineCount > 6) {
                                tv_loc_name_left.setMaxLines(6);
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
                } else {
                    // Stored states behave as on the right: 1 collapses without measuring, 2 hides
                    // the button, other values measure again.
                    switch (msg.getShowAllState()) {
                        case 1:
                            tv_loc_name_left.setMaxLines(6);
                            tv_comment_show_all_left.setVisibility(View.VISIBLE);
                            tv_comment_show_all_left.setText("全文");
                            break;
                        case 2:
                            tv_comment_show_all_left.setVisibility(View.GONE);
                            break;
                        default:
                            ViewTreeObserver vto = tv_loc_name_left.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    tv_loc_name_left.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int lineCount = tv_loc_name_left.getLineCount();
                                    if (lineCount > 6) {
                                        tv_loc_name_left.setMaxLines(6);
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

                // As on the right, the raw description travels in the tag and is read only when
                // the button is tapped.
                tv_comment_show_all_left.setTag(location.getDes());
                tv_comment_show_all_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infoContent = v.getTag().toString();
                        if(!StringUtils.isEmpty(infoContent)) {
                            Intent mIntentCon = new Intent(act, MsgConViewAct.class);
                            mIntentCon.putExtra("txt", infoContent);
                            act.startActivity(mIntentCon);
                        }
                        if(msg.getGmid() != null) {
                            Intent gMsgIntent = new Intent(act, ClickActionTraceService.class);
                            gMsgIntent.putExtra("act", "MSG_IN");
                            gMsgIntent.putExtra("ext", msg.getGmid());
                            act.startService(gMsgIntent);
                        }
                    }
                });
            } else {
                // Clears the left place text, its listener and the full-text button so nothing
                // from a previous bind remains.
                tv_loc_name_left.setText("");
                tv_loc_name_left.setOnClickListener(null);
                tv_loc_name_left.setVisibility(View.GONE);
                tv_comment_show_all_left.setVisibility(View.GONE);
            }

            //显示位置
            if (!StringUtils.isEmpty(location.getImg())) {
                // Only this one left-side image view is loaded, with the same URL building,
                // placeholder and no fade-in as on the right.
                Glide.with(act).load(StringUtils.getThumbBmpUrl(location.getImg())).dontAnimate().placeholder(R.drawable.icon_empty).into(rv_bg_left_1);
            } else {
                // An empty image value sets the placeholder directly so a recycled view drops its
                // old picture.
                rv_bg_left_1.setImageResource(R.drawable.icon_empty);
            }

            //显示地址
            if (!StringUtils.isEmpty(location.getStr())) {
                // INVISIBLE for an empty address keeps the line's space, matching the right side.
                tv_desc_left.setText(location.getStr());
                tv_desc_left.setVisibility(View.VISIBLE);
            } else {
                tv_desc_left.setText("");
                tv_desc_left.setVisibility(View.INVISIBLE);
            }

            ll_share_left.setVisibility(View.VISIBLE);
            ll_share_left.setTag(msg);
            // Shares the message stored in the button's tag, set just above on every bind.
            ll_share_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg mGsm = (GMsg) v.getTag();
                    Intent intent = new Intent(act, ShareForPullAct.class);
                    intent.putExtra("msg", mGsm);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    act.startActivity(intent);
                }
            });

            // Same 999 cap as on the right side.
            if (msg.getFvr() > 999) {
                tv_fv_cnt_left.setText("999+");
            } else {
                tv_fv_cnt_left.setText(String.valueOf(msg.getFvr()));
            }
            if ("Y".equals(msg.getBf())) {
                iv_fv_left.setImageResource(R.drawable.icon_chat_l_select);
                tv_fv_cnt_left.setTextColor(act.getResources().getColor(R.color.color_7390F3));
            } else {
                iv_fv_left.setImageResource(R.drawable.icon_chat_l);
                tv_fv_cnt_left.setTextColor(act.getResources().getColor(R.color.color_E0DDDB));
            }
            ll_fv_left.setTag(msg);
            // Same rule as on the right: clickFv is called only when bf is not "Y".
            ll_fv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMsg mGsm = (GMsg) v.getTag();
                    if (!"Y".equals(mGsm.getBf())) {
                        ViewHolderUtils.clickFv(act, gp, msg, adminIds, currPosition);
                    }
                }
            });

            iv_more_left.setTag(msg);
            // Anonymous tokens go to LoginAct; otherwise the more dialog opens with the same
            // arguments as on the right side.
            iv_more_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token_type != null && "anony".equals(token_type)) {
                        act.startActivity(new Intent(act, LoginAct.class));
                    } else {
                        GMsg mGsm = (GMsg) v.getTag();
                        ViewHolderUtils.showMoreDialog(act, msg, user, gp, groupForbidden, currPosition, adminIds, null, null, token_type);
                    }
                }
            });
        }
    }


}

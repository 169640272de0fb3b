/*
 * Binds one chat-list row that shows a reward message. fillData first decides whether the row's
 * date header is visible, then always hands off to showMsg. showMsg parses the message body into a
 * SendReward and uses ViewHolderUtils.msgIsRight to pick the right-hand or left-hand layout. It
 * fills that side's avatar, target image, amount text and name, and shows that side while hiding
 * the other. Tapping the reward block opens RewardDetailAct and, when the message has a gmid, also
 * starts ClickActionTraceService.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.RewardDetailAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.reward.SendReward;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * The left and right field groups mirror each other, so a change to one side's binding usually
 * needs the same change on the other.
 */
public class RewardMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    public TextView tv_date;
    /*左布局*/
    public TextView tv_name_left;
    public LinearLayout ll_left_msg;
    public RelativeLayout rl_rwd_left;
    public ImageView iv_left_img;
    public TextView iv_left_rwd_amount;
    public TextView iv_left_rwd_unit;
    /*右布局*/
    public TextView tv_name_right;
    public LinearLayout ll_right_msg;
    public RelativeLayout rl_rwd_right;
    public ImageView iv_right_img;
    public TextView iv_right_rwd_amount;
    public TextView iv_right_rwd_unit;
    private LinearLayout ll_tags;
    /**
     * Avatar views, looked up from the iv_head_*_offical ids, are passed to
     * ChatFHeadUtil.setUserAvatar together with the matching identity and name TextViews.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;
    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;

    /**
     * Every child view is resolved once here, so binding a recycled row does no view lookups.
     */
    public RewardMessageView(View itemView) {
        super(itemView);
        this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        this.tv_name_left = (TextView) itemView.findViewById(R.id.tv_name_left);
        this.ll_left_msg = (LinearLayout) itemView.findViewById(R.id.ll_left_msg);
        this.rl_rwd_left = (RelativeLayout) itemView.findViewById(R.id.rl_rwd_left);
        this.iv_left_img = (ImageView) itemView.findViewById(R.id.iv_left_img);
        this.iv_left_rwd_amount = (TextView) itemView.findViewById(R.id.iv_left_rwd_amount);
        this.iv_left_rwd_unit = (TextView) itemView.findViewById(R.id.iv_left_rwd_unit);
        this.tv_name_right = (TextView) itemView.findViewById(R.id.tv_name_right);
        this.ll_right_msg = (LinearLayout) itemView.findViewById(R.id.ll_right_msg);
        this.rl_rwd_right = (RelativeLayout) itemView.findViewById(R.id.rl_rwd_right);
        this.iv_right_img = (ImageView) itemView.findViewById(R.id.iv_right_img);
        this.iv_right_rwd_amount = (TextView) itemView.findViewById(R.id.iv_right_rwd_amount);
        this.iv_right_rwd_unit = (TextView) itemView.findViewById(R.id.iv_right_rwd_unit);
        this.ll_tags = (LinearLayout) itemView.findViewById(R.id.ll_tags);
        iv_head_left_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) itemView.findViewById(R.id.iv_head_right_offical);
        tv_d_iden_left = (TextView) itemView.findViewById(R.id.tv_d_iden_left);
        tv_d_iden_right = (TextView) itemView.findViewById(R.id.tv_d_iden_right);
    }

    @Override
    public void fillData(final Context act, String clict_type, ImageLoader imageloader,
                         DisplayImageOptions options, final GMsg msg, final LoginUser loginuser,
                         long last_lts, final SyLR lr, List<String> list, String loginName, GroupForbidden forbiddenedForMe, Integer ftlmnMode) {
        // The date header can appear only when the group's type string equals "60"; for any other
        // type it is hidden without checking timestamps.
        if ("60".equals(lr.getGpTp())) {
            this.tv_date.setTag(msg);
            // The header shows when the message has a positive lts and either last_lts is the -1
            // sentinel or last_lts differs from this message's glts. Note that last_lts is
            // compared with glts, not lts.
            if (msg.getLts() > 0 && (last_lts != msg.getGlts() || last_lts == -1)) {
                this.tv_date.setVisibility(View.VISIBLE);
                // Messages from today show only hours and minutes; older ones use the
                // sdf_YYYYMMDD_HHSS pattern.
                if (DateUtil.isToday(msg.getLts())) {
                    this.tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                } else {
                    this.tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(), FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            } else {
                this.tv_date.setVisibility(View.GONE);
            }
        } else {
            tv_date.setVisibility(View.GONE);
        }
        // showMsg runs whichever date branch was taken, so the body is always bound after the
        // header.
        showMsg(act, clict_type, imageloader, options, msg, loginuser, lr, list, loginName, forbiddenedForMe, ftlmnMode);
    }

    @Override
    public void showMsg(final Context act, final String clict_type, ImageLoader imageloader,
                        DisplayImageOptions options, final GMsg msg, final LoginUser loginuser,
                        final SyLR lr, List<String> list, String loginName, GroupForbidden forbiddenedForMe, Integer ftlmnMode) {
        // If the body is empty, or fromJson yields null, the whole binding below is skipped and no
        // reward view is touched.
        SendReward sendRwd = null;
        if (!StringUtils.isEmpty(msg.getMsg())) {
            sendRwd = SendReward.fromJson(msg.getMsg());
        }
        if (sendRwd != null) {
            if (ViewHolderUtils.msgIsRight(lr, list, msg, clict_type, forbiddenedForMe)) {
                ChatFHeadUtil.setUserAvatar(act, loginuser, lr, msg, forbiddenedForMe, list, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, loginName);
                tv_name_right.setText("");
                tv_name_right.setVisibility(View.GONE);
                //右侧
                this.rl_rwd_right.setTag(sendRwd);
                this.rl_rwd_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SendReward snd = (SendReward) v.getTag();
                        Intent intent = new Intent(act, RewardDetailAct.class);
                        intent.putExtra("mid", snd.getMid());
                        intent.putExtra("gno", msg.getGno());
                        act.startActivity(intent);
                        // The click trace is sent only when gmid is non-null, with action "MSG_IN"
                        // and the gmid as "ext".
                        if (msg.getGmid() != null) {
                            Intent intent2 = new Intent(act, ClickActionTraceService.class);
                            intent2.putExtra("act", "MSG_IN");
                            intent2.putExtra("ext", msg.getGmid());
                            act.startService(intent2);
                        }
                    }
                });
                // A non-empty target image loads its thumbnail URL through the image loader;
                // otherwise the head_no placeholder is shown.
                if (!StringUtils.isEmpty(sendRwd.getToImg())) {
                    imageloader.displayImage(StringUtils.getThumbBmpUrl(sendRwd.getToImg()),
                            this.iv_right_img, options);
                } else {
                    this.iv_right_img.setImageResource(R.drawable.head_no);
                }
                // The amount text comes from rwdStr when it contains "##" and splits into at least
                // two parts: the first two parts are joined and any later parts are dropped, e.g.
                // "12##ab" gives "12ab". Otherwise, including "12##", which splits to one part, or
                // an rwdStr without "##", it falls back to rwd plus the lb_rmb string when rwd is
                // positive. With no positive rwd, the text is left as it was.
                if (!StringUtils.isEmpty(sendRwd.getRwdStr())) {
                    if (sendRwd.getRwdStr().indexOf("##") > -1) {
                        String rsStrs[] = sendRwd.getRwdStr().split("##");
                        if (rsStrs.length > 1) {
                            this.iv_right_rwd_amount.setText(rsStrs[0] + rsStrs[1]);
                        } else {
                            if (sendRwd.getRwd() != null && sendRwd.getRwd() > 0) {
                                this.iv_right_rwd_amount.setText(sendRwd.getRwd() + act.getResources().getString(R.string.lb_rmb));
                            }
                        }
                    } else {
                        if (sendRwd.getRwd() != null && sendRwd.getRwd() > 0) {
                            this.iv_right_rwd_amount.setText(sendRwd.getRwd() + act.getResources().getString(R.string.lb_rmb));
                        }
                    }
                } else {
                    if (sendRwd.getRwd() != null && sendRwd.getRwd() > 0) {
                        this.iv_right_rwd_amount.setText(sendRwd.getRwd() + act.getResources().getString(R.string.lb_rmb));
                    }
                }

                // The span is built from the text just set, e.g. "12ab" gets "ab" at half size.
                // The length check keeps the span start from going negative for texts of zero or
                // one character.
                SpannableString ss = new SpannableString(this.iv_right_rwd_amount.getText().toString());
                if (this.iv_right_rwd_amount.getText().toString().length() >= 2) {
                    //最后两个字符缩小一半
                    ss.setSpan(new RelativeSizeSpan(0.5f), this.iv_right_rwd_amount.getText().toString().length() - 2, this.iv_right_rwd_amount.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                this.iv_right_rwd_amount.setText(ss);

                // A null toNm leaves the unit text unchanged.
                if (sendRwd.getToNm() != null) {
                    this.iv_right_rwd_unit.setText(sendRwd.getToNm());
                }
                // The left block is hidden because the same recycled row may earlier have shown a
                // left-side message.
                this.ll_right_msg.setVisibility(LinearLayout.VISIBLE);
                this.ll_left_msg.setVisibility(LinearLayout.GONE);
            } else {
                // Unlike the right side, the left name view is not cleared here, so its content
                // and visibility come from setUserAvatar.
                ChatFHeadUtil.setUserAvatar(act, loginuser, lr, msg, forbiddenedForMe, list, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, loginName);
                //左侧
                this.rl_rwd_left.setTag(sendRwd);
                // Same handler as the right side: the tag supplies mid, and the captured msg
                // supplies gno and gmid.
                this.rl_rwd_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SendReward snd = (SendReward) v.getTag();
                        Intent intent = new Intent(act, RewardDetailAct.class);
                        intent.putExtra("gno", msg.getGno());
                        intent.putExtra("mid", snd.getMid());
                        act.startActivity(intent);
                        if (msg.getGmid() != null) {
                            Intent intent2 = new Intent(act, ClickActionTraceService.class);
                            intent2.putExtra("act", "MSG_IN");
                            intent2.putExtra("ext", msg.getGmid());
                            act.startService(intent2);
                        }
                    }
                });
                if (!StringUtils.isEmpty(sendRwd.getToImg())) {
                    imageloader.displayImage(StringUtils.getThumbBmpUrl(sendRwd.getToImg()),
                            this.iv_left_img, options);
                } else {
                    this.iv_left_img.setImageResource(R.drawable.head_no);
                }
                // Same amount resolution as the right side: the first two "##" parts joined, else
                // rwd plus lb_rmb when positive, else unchanged.
                if (!StringUtils.isEmpty(sendRwd.getRwdStr())) {
                    if (sendRwd.getRwdStr().indexOf("##") > -1) {
                        String rsStrs[] = sendRwd.getRwdStr().split("##");
                        if (rsStrs.length > 1) {
                            this.iv_left_rwd_amount.setText(rsStrs[0] + rsStrs[1]);
                        } else {
                            if (sendRwd.getRwd() != null && sendRwd.getRwd() > 0) {
                                this.iv_left_rwd_amount.setText(sendRwd.getRwd() + act.getResources().getString(R.string.lb_rmb));
                            }
                        }
                    } else {
                        if (sendRwd.getRwd() != null && sendRwd.getRwd() > 0) {
                            this.iv_left_rwd_amount.setText(sendRwd.getRwd() + act.getResources().getString(R.string.lb_rmb));
                        }
                    }
                } else {
                    if (sendRwd.getRwd() != null && sendRwd.getRwd() > 0) {
                        this.iv_left_rwd_amount.setText(sendRwd.getRwd() + act.getResources().getString(R.string.lb_rmb));
                    }
                }
                // Shrinks the last two characters of the left amount, guarded against texts
                // shorter than two characters.
                SpannableString ss = new SpannableString(this.iv_left_rwd_amount.getText().toString());
                if (this.iv_left_rwd_amount.getText().toString().length() >= 2) {
                    //最后两个字符缩小一半
                    ss.setSpan(new RelativeSizeSpan(0.5f), this.iv_left_rwd_amount.getText().toString().length() - 2, this.iv_left_rwd_amount.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                this.iv_left_rwd_amount.setText(ss);
                if (sendRwd.getToNm() != null) {
                    this.iv_left_rwd_unit.setText(sendRwd.getToNm());
                }
                // Shows the left block and hides the right, so only one side is visible after
                // binding.
                this.ll_left_msg.setVisibility(LinearLayout.VISIBLE);
                this.ll_right_msg.setVisibility(LinearLayout.GONE);
            }
        }
    }
}

/*
 * Renders one chat row for a TripShare message, placing it on the left or right side according to
 * ViewHolderUtils.msgIsRight. fillData first decides whether to show a date header above the row,
 * then hands off to showMsg, which picks showLeftMsg or showRightMsg. Both sides feed their own
 * views into the shared showData. showData sets the opened or unopened icon, the reward amount and
 * the remark, then wires a tap that opens the video player or the picture wall, and a long press
 * that opens the message menu or the login screen. The act field holds the context from the last
 * fillData call, and the listeners launch from it.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.video.ijkplayer.IjkplayerAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.picwall.PicWallUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.TripShare;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWall;
import cn.lanbebex.ldentrancetalkback.model.picwall.PicWallResp;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.ValUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are injected by ButterKnife in the constructor. Each left field has a right twin, so
 * showData can fill either side with the same code.
 */
public class TwRedpView extends RecyclerView.ViewHolder implements CommonViewFill {
    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.ll_msg_left)
    LinearLayout ll_msg_left;
    @BindView(R.id.ll_msg_right)
    LinearLayout ll_msg_right;
    @BindView(R.id.iv_head_left_offical)
    RoundAngleFImageView iv_head_left_f;
    @BindView(R.id.tv_name_left)
    TextView tv_name_left;
    @BindView(R.id.iv_head_right_offical)
    RoundAngleFImageView iv_head_right_f;
    @BindView(R.id.tv_name_right)
    TextView tv_name_right;
    @BindView(R.id.tv_d_iden_left)
    TextView tv_d_iden_left;
    @BindView(R.id.tv_d_iden_right)
    TextView tv_d_iden_right;
    @BindView(R.id.iv_red_right)
    ImageView iv_red_right;
    @BindView(R.id.ll_amt_right)
    LinearLayout ll_amt_right;
    @BindView(R.id.tv_amt_right)
    TextView tv_amt_right;
    @BindView(R.id.iv_red_left)
    ImageView iv_red_left;
    @BindView(R.id.ll_amt_left)
    LinearLayout ll_amt_left;
    @BindView(R.id.tv_amt_left)
    TextView tv_amt_left;
    @BindView(R.id.ll_cmt_left)
    FrameLayout ll_cmt_left;
    @BindView(R.id.ll_cmt_right)
    FrameLayout ll_cmt_right;
    @BindView(R.id.tv_desc_left)
    TextView tv_desc_left;
    @BindView(R.id.tv_desc_right)
    TextView tv_desc_right;

    /**
     * Holds the context from the most recent fillData. The listeners in showData start activities
     * from this field, not from the context passed to showData, so fillData must run before any
     * tap or long press.
     */
    public Context act;


    public TwRedpView(View itemView) {
        super(itemView);
        // Binds the annotated fields through TwRedpView_ViewBinding; a missing or mistyped view id
        // throws here at construction.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillData(final Context act, final String sign, final ImageLoader imageLoader, final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user, long lastGlts, final SyLR groupInfo, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        this.act = act;
        // The date header is only considered for groups whose type is "60"; every other group type
        // hides it.
        if ("60".equals(groupInfo.getGpTp())) {
            tv_date.setTag(msg);
            // Show the header only for a positive lts when lastGlts is -1 or differs from this
            // message's glts. Example: a previous glts of 5 and this glts of 5 hides it, while
            // this glts of 6 shows it.
            if (msg.getLts() > 0 && (lastGlts != msg.getGlts() || lastGlts == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                //设置当前日期
                if (DateUtil.isToday(msg.getLts())) {
                    // Today's messages show hour and minute only; older ones use the full date
                    // pattern from FormatUitl.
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
        showMsg(act, sign, imageLoader, displayOptions, msg, user, groupInfo, adminIds, token_type, forbidden, position);
    }

    @Override
    public void showMsg(final Context context, final String sign, final ImageLoader imageLoader, final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user, final SyLR groupInfo, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        // An empty body renders nothing, so the row keeps whatever visibility and content it had
        // from its previous bind.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            TripShare tripShare = TripShare.fromJson(msg.getMsg());
            if (ViewHolderUtils.msgIsRight(groupInfo, adminIds, msg, sign, forbidden)) {//右边
                showRightMsg(context, sign, imageLoader, displayOptions, msg, user, groupInfo, adminIds, token_type, forbidden, position);
            } else {//左边
                showLeftMsg(context, sign, imageLoader, displayOptions, msg, user, groupInfo, adminIds, token_type, forbidden, position);
            }
        }
    }

    /**
     * Left side: shows the left container, hides the right, fills avatar, identity and name
     * through ChatFHeadUtil, then hands the left views to showData.
     */
    private void showLeftMsg(final Context context, final String sign, final ImageLoader imageLoader, final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user, final SyLR groupInfo, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        if (!StringUtils.isEmpty(msg.getMsg())) {
            final TripShare tripShare = TripShare.fromJson(msg.getMsg());
            ll_msg_left.setVisibility(View.VISIBLE);
            ll_msg_right.setVisibility(View.GONE);

            ChatFHeadUtil.setUserAvatar(context, user, groupInfo, msg, forbidden, adminIds, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);

            showData(context, msg, forbidden, tripShare, token_type, user, groupInfo, adminIds, position, ll_cmt_left, iv_red_left, ll_amt_left, tv_amt_left, tv_desc_left);
        }
    }

    /**
     * Unlike showLeftMsg, the containers and avatar are set before the body check, so an empty
     * body still shows the right side with its avatar but leaves the card as it was.
     */
    private void showRightMsg(final Context context, final String sign, final ImageLoader imageLoader, final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user, final SyLR groupInfo, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {
        ll_msg_left.setVisibility(View.GONE);
        ll_msg_right.setVisibility(View.VISIBLE);

        ChatFHeadUtil.setUserAvatar(context, user, groupInfo, msg, forbidden, adminIds, "right", iv_head_right_f, tv_d_iden_right, tv_name_right, token_type);

        if (!StringUtils.isEmpty(msg.getMsg())) {
            final TripShare tripShare = TripShare.fromJson(msg.getMsg());
            showData(context, msg, forbidden, tripShare, token_type, user, groupInfo, adminIds, position, ll_cmt_right, iv_red_right, ll_amt_right, tv_amt_right, tv_desc_right);
        }
    }

    /**
     * Fills one side's card. The last five parameters are that side's views, so the names ending
     * in _right hold left-side views when called from showLeftMsg.
     */
    private void showData(final Context context, GMsg msg, final GroupForbidden forbidden, TripShare tripShare, final String token_type, final LoginUser user, final SyLR groupInfo, final List<String> adminIds, final Integer position, FrameLayout rl, ImageView iv_right, LinearLayout ll_amt_right, TextView tv_amt_right, TextView tv_desc_right) {
        // A non-empty reward shows the opened icon and the amount, e.g. "8.88" is shown as ￥8.88.
        // Otherwise the unopened icon is set and the amount row hidden.
        if (!StringUtils.isEmpty(tripShare.getMyReward())) {
            iv_right.setImageResource(R.drawable.icon_d_tw_red_opened);
            ll_amt_right.setVisibility(View.VISIBLE);
            tv_amt_right.setText("￥" + tripShare.getMyReward());
            rl.setOnClickListener(null);
        } else {
            iv_right.setImageResource(R.drawable.icon_d_tw_red_open);
            ll_amt_right.setVisibility(View.GONE);
        }
        // An empty remark falls back to a fixed greeting, so the description line is visible in
        // both branches.
        if (!StringUtils.isEmpty(tripShare.getRemark())) {
            tv_desc_right.setText(tripShare.getRemark());
            tv_desc_right.setVisibility(View.VISIBLE);
        } else {
            tv_desc_right.setVisibility(View.VISIBLE);
            tv_desc_right.setText("恭喜发财，大吉大利！");
        }

        // msg is not final, so this final copy lets the anonymous listeners capture it.
        final GMsg gMsg = msg;
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the shared ValUtils.isOpeningTw flag is true. The first
                // tap sets it before launching anything, so a quick second tap does not open a
                // second screen.
                if (ValUtils.isOpeningTw) {
                    return;
                } else {
                    ValUtils.isOpeningTw = true;
                }
                if (!StringUtils.isEmpty(gMsg.getMsg())) {
                    // The body is parsed again from gMsg at click time rather than reusing the
                    // tripShare parameter.
                    final TripShare tripShare = TripShare.fromJson(gMsg.getMsg());
                    // A non-empty video link opens IjkplayerAct with the URL, the message id as
                    // twId and the whole message. Otherwise the share's pictures are collected
                    // into exter_pl and hashmap by PicWallUtils and shown through
                    // IntentUtils.enterPicWall.
                    if (!StringUtils.isEmpty(tripShare.getVideo())) {
                        Intent intent = new Intent(act, IjkplayerAct.class);
                        intent.putExtra("url", tripShare.getVideo());
                        intent.putExtra("twId", gMsg.getMid());
                        intent.putExtra("msg", gMsg);
                        act.startActivity(intent);
                    } else {
                        ArrayList<PicWall> exter_pl = new ArrayList<>();
                        HashMap<String, Integer> hashmap = new HashMap<String, Integer>();
                        PicWallUtils.setPicWallFromMsgTripShare(gMsg, exter_pl, hashmap);
                        final PicWallResp resp_pl = new PicWallResp();
                        resp_pl.setPics(exter_pl);
                        IntentUtils.enterPicWall(act, exter_pl, "TYPE_SHARE", gMsg, forbidden, null, hashmap);
                    }
                }
            }
        });
        rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When token_type equals "anony", the long press sends the user to LoginAct
                // instead of opening the message menu.
                if (token_type != null && "anony".equals(token_type)) {
                    act.startActivity(new Intent(act, LoginAct.class));
                } else {
                    ViewHolderUtils.showMoreDialog(act, gMsg, user, groupInfo, forbidden, position, adminIds, null, null, token_type);
                }
                // Returning true consumes the long press, so Android does not deliver the click
                // listener's tap on release.
                return true;
            }
        });
    }
}

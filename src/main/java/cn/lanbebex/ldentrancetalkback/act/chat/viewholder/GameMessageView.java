/*
 * Binds a game red-packet chat message into a row that has mirrored left and right layouts.
 * fillData hides the date header and hands everything to showMsg. showMsg parses the message body
 * as a RedPacket and asks ViewHolderUtils.msgIsRight which side to use. It then fills that side's
 * note text and avatar through ChatFHeadUtil, wires that side's tap and long-press listeners, and
 * shows that side while hiding the other. A tap sends guests to login; for other users it opens a
 * packet screen and reports the click to ClickActionTraceService. A long press opens the shared
 * message options dialog.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.GameTakeAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.act.web.RedPacketWebActivity;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.RedPacket;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Which side a message uses is decided per bind by ViewHolderUtils.msgIsRight, so one holder can
 * show the left layout on one bind and the right layout on the next.
 */
public class GameMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    public TextView tv_date;
    public ImageView iv_head_left;
    public TextView tv_name_left;
    public TextView tv_d_iden_left;
    public LinearLayout ll_left_msg;
    public LinearLayout ll_rp_left;
    public TextView tv_rps_left_note;
    public ImageView iv_head_right;
    public TextView tv_name_right;
    public TextView tv_d_iden_right;
    public LinearLayout ll_right_msg;
    public LinearLayout ll_rp_right;
    public TextView tv_rps_right_note;
    private LinearLayout ll_tags;
    /**
     * These rounded views, bound to the iv_head_*_offical ids, are the avatar views handed to
     * ChatFHeadUtil.setUserAvatar; the plain iv_head_left and iv_head_right views are not passed
     * there.
     */
    public RoundAngleFImageView iv_head_left_f;
    public RoundAngleFImageView iv_head_right_f;

    /**
     * All child views are looked up once here so every later bind reuses them; an id absent from
     * the inflated layout leaves its field null until it is first used.
     */
    public GameMessageView(View view) {
        super(view);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        iv_head_left = (ImageView) view.findViewById(R.id.iv_head_left);
        tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
        ll_left_msg = (LinearLayout) view.findViewById(R.id.ll_left_msg);
        ll_rp_left = (LinearLayout) view.findViewById(R.id.ll_rp_left);
        tv_rps_left_note = (TextView) view.findViewById(R.id.tv_rps_left_note);
        iv_head_right = (ImageView) view.findViewById(R.id.iv_head_right);
        ll_right_msg = (LinearLayout) view.findViewById(R.id.ll_right_msg);
        ll_rp_right = (LinearLayout) view.findViewById(R.id.ll_rp_right);
        tv_rps_right_note = (TextView) view.findViewById(R.id.tv_rps_right_note);
        ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
        iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
        iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);
        tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);
        tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);
        tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);

    }

    @Override
    public void fillData(final Context context, String userId, ImageLoader imageLoader, final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user, final long lastGlts, final SyLR groupInfo, final List<String> adminIds, final String tokenType, GroupForbidden forbidden,final Integer position) {
        // Game messages never show the time header, so lastGlts is ignored and the date view is
        // hidden on every bind, which also clears a header left visible on a recycled holder.
        tv_date.setVisibility(View.GONE);
        showMsg(context, userId, imageLoader, displayOptions, msg, user, groupInfo, adminIds, tokenType, forbidden,position);
    }

    @Override
    public void showMsg(final Context context, String userId, ImageLoader imageLoader,
                        final DisplayImageOptions displayOptions, final GMsg msg, final LoginUser user,
                        final SyLR groupInfo, final List<String> adminIds, final String tokenType,
                        final GroupForbidden forbidden,final Integer position) {
        // When the body is empty nothing is bound: texts, listeners and side visibility keep
        // whatever the holder got on its previous bind.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            // The parsed packet may be null, which the note selection below treats the same as an
            // empty note.
            final RedPacket packet = RedPacket.fromJson(msg.getMsg());
            boolean isRight = ViewHolderUtils.msgIsRight(groupInfo, adminIds, msg, userId, forbidden);
            if (isRight) {
                // The note shows the packet's nt text; if the body could not be parsed or nt is
                // empty, the fixed default greeting is shown instead.
                if (packet != null && !StringUtils.isEmpty(packet.getNt())) {
                    tv_rps_right_note.setText(packet.getNt());
                } else {
                    tv_rps_right_note.setText("恭喜发财");
                }
                ChatFHeadUtil.setUserAvatar(context, user, groupInfo, msg, forbidden, adminIds, "right",
                        iv_head_right_f, tv_d_iden_right,tv_name_right, tokenType);
                // Storing the message as the view's tag lets the click handler read back the exact
                // message bound to the tapped view.
                ll_rp_right.setTag(msg);
                ll_rp_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Token type "anony" marks a guest session; guests only get the login
                        // screen, and no packet screen or click trace is started.
                        if (tokenType != null && "anony".equals(tokenType)) {
                            //跳转登录,游客跳转登录就完事了
                            IntentUtils.enterLogin(context);
                        } else {
                            GMsg gMsg = (GMsg) view.getTag();
                            // The body is parsed again from the tagged message; if parsing fails
                            // no screen opens, but the click trace below still runs.
                            RedPacket packet = RedPacket.fromJson(gMsg.getMsg());
                            if (packet != null) {
                                // groupInfo must be non-null here because getTp() is called on it
                                // directly. Group type "10" opens the web page, which receives the
                                // sts value under the key "lts"; every other type opens
                                // GameTakeAct with the key "sts".
                                if (!groupInfo.getTp().equals("10")){
                                    Intent intent = new Intent(context, GameTakeAct.class);
                                    intent.putExtra("mid", gMsg.getMid());
                                    intent.putExtra("sts", packet.getSts());
                                    intent.putExtra("sign", packet.getSign());
                                    intent.putExtra("nt", packet.getNt());
                                    // The whole message object is also passed as an extra, so GMsg
                                    // must be one of the Parcelable or Serializable types that
                                    // putExtra accepts.
                                    intent.putExtra("GameMsg",gMsg);
                                    context.startActivity(intent);
                                }else{
                                    Intent intent = new Intent(context, RedPacketWebActivity.class);
                                    intent.putExtra("mid", gMsg.getMid());
                                    intent.putExtra("lts", packet.getSts());
                                    intent.putExtra("sign", packet.getSign());
                                    intent.putExtra("nt", packet.getNt());
                                    intent.putExtra("GameMsg",gMsg);
                                    context.startActivity(intent);
                                }
                            }
                            // The click is reported whenever the message has a gmid, whether or
                            // not a packet screen opened; it reads the captured msg rather than
                            // the tagged one.
                            if (msg.getGmid() != null) {
                                Intent intent = new Intent(context, ClickActionTraceService.class);
                                intent.putExtra("act", "MSG_IN");
                                intent.putExtra("ext", msg.getGmid());
                                context.startService(intent);
                            }
                        }

                    }
                });
                ll_rp_right.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        GMsg gMsg = (GMsg) view.getTag();
                        // The dialog receives the captured msg and the row position; returning
                        // true consumes the press, so the tap listener does not also fire.
                        ViewHolderUtils.showMoreDialog(context, msg, user, groupInfo, forbidden, position, adminIds, null, null, tokenType);
                        return true;
                    }
                });
                // Both visibilities are set because a recycled holder may have shown the other
                // side last time.
                ll_right_msg.setVisibility(View.VISIBLE);
                ll_left_msg.setVisibility(View.GONE);
            } else {
                // The left note uses the same rule as the right: the packet's nt text, or the
                // default greeting when it is missing.
                if (packet != null && !StringUtils.isEmpty(packet.getNt())) {
                    tv_rps_left_note.setText(packet.getNt());
                } else {
                    tv_rps_left_note.setText("恭喜发财");
                }
                ChatFHeadUtil.setUserAvatar(context, user, groupInfo, msg, forbidden, adminIds, "left",
                        iv_head_left_f, tv_d_iden_left,tv_name_left, tokenType);
                ll_rp_left.setTag(msg);
                ll_rp_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tokenType != null && "anony".equals(tokenType)) {
                            //跳转登录,游客跳转登录就完事了
                            IntentUtils.enterLogin(context);
                        } else {
                            GMsg gMsg = (GMsg) view.getTag();
                            RedPacket packet = RedPacket.fromJson(gMsg.getMsg());
                            // Unlike the right side, the left side always opens GameTakeAct
                            // whatever the group type, so groupInfo is not read in this handler.
                            if (packet != null) {
                                Intent intent = new Intent(context, GameTakeAct.class);
                                intent.putExtra("mid", gMsg.getMid());
                                intent.putExtra("sts", packet.getSts());
                                intent.putExtra("sign", packet.getSign());
                                intent.putExtra("nt", packet.getNt());
                                intent.putExtra("GameMsg",gMsg);
                                context.startActivity(intent);
                            }
                            // This is the same click trace as on the right side, sent whenever the
                            // captured message has a gmid.
                            if (msg.getGmid() != null) {
                                Intent intent = new Intent(context, ClickActionTraceService.class);
                                intent.putExtra("act", "MSG_IN");
                                intent.putExtra("ext", msg.getGmid());
                                context.startService(intent);
                            }
                        }

                    }
                });
                ll_rp_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        GMsg gMsg = (GMsg) view.getTag();
                        ViewHolderUtils.showMoreDialog(context, msg, user, groupInfo, forbidden, position, adminIds, null, null, tokenType);
                        return true;
                    }
                });
                // This mirrors the right branch, leaving exactly one side visible.
                ll_left_msg.setVisibility(View.VISIBLE);
                ll_right_msg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts dp to pixels by scaling with the screen density; adding 0.5 before the int cast
     * rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
     * becomes 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}

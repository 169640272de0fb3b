/*
 * Binds one red-packet message in a group chat list to either a right-hand or left-hand bubble,
 * and wires up its taps and long presses. fillData decides whether a date header shows, then calls
 * showMsg. showMsg parses the packet from the message text, sets the remark and avatar, and
 * attaches listeners. A tap leads through toRep to a server lookup and an open dialog, whose
 * result chooses between WeChat sharing (shareToWx), a QR-code screen or a web page. A long press
 * on the user's own packet checks through getRedpDetail whether it was claimed before picking a
 * menu.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.ChatAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.OpenRedpWebActivity;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.RedpCodeAct;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.GpDialogUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.IntentUtils;
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.db.LoginDao;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.RedpModel;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.RedPacket;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;
import cn.lanbebex.ldentrancetalkback.utils.WxShareUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.List;

/**
 * Each instance holds both the left and right layouts of one row, and showMsg shows exactly one of
 * them per bind.
 */
public class RedpMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    /**
     * Name, remark and date labels; the date label also carries the bound message as its tag.
     */
    public TextView tv_name_left, tv_name_right,tv_rps_left_note, tv_rps_right_note, tv_date;
    public RoundAngleFImageView iv_head_left_f,iv_head_right_f;
    /**
     * The ll_rp_* containers are the tappable packet bodies; the ll_*_msg containers are whole
     * sides toggled between VISIBLE and GONE.
     */
    public LinearLayout ll_left_msg, ll_right_msg,ll_rp_left, ll_rp_right;
    private LinearLayout ll_tags;
    public TextView tv_d_iden_left, tv_d_iden_right;
    public ImageView iv_head_right;

    /**
     * Looks up every child view once so that rebinding a recycled row does no further view
     * searches.
     */
    public RedpMessageView(View view) {
        super(view);
        this.tv_date = view.findViewById(R.id.tv_date);
        this.tv_name_left = view.findViewById(R.id.tv_name_left);
        this.ll_left_msg = view.findViewById(R.id.ll_left_msg);
        this.ll_rp_left = view.findViewById(R.id.ll_rp_left);
        this.tv_rps_left_note = view.findViewById(R.id.tv_rps_left_note);
        this.iv_head_right = view.findViewById(R.id.iv_head_right);
        this.ll_right_msg = view.findViewById(R.id.ll_right_msg);
        this.ll_rp_right = view.findViewById(R.id.ll_rp_right);
        this.tv_rps_right_note = view.findViewById(R.id.tv_rps_right_note);
        this.ll_tags = view.findViewById(R.id.ll_tags);
        this.iv_head_left_f = view.findViewById(R.id.iv_head_left_offical);
        this.iv_head_right_f = view.findViewById(R.id.iv_head_right_offical);
        this.tv_d_iden_left = view.findViewById(R.id.tv_d_iden_left);
        this.tv_d_iden_right = view.findViewById(R.id.tv_d_iden_right);
        this.tv_name_right = view.findViewById(R.id.tv_name_right);
    }

    /**
     * Date headers appear only for groups whose getGpTp() is "60"; for any other group the header
     * is always hidden.
     */
    @Override
    public void fillData(Context mContext, String oid, ImageLoader mImageLoader, DisplayImageOptions options,
                         GMsg msg, LoginUser user, long lastMsgTime, SyLR gp, List<String> adminIds,
                         String token_type, GroupForbidden forbidden, Integer position) {
        if("60".equals(gp.getGpTp())){
            tv_date.setTag(msg);
            // The header shows when the message has a positive lts and either no previous time was
            // given (-1) or lastMsgTime differs from glts. For example, lastMsgTime = -1 with lts
            // = 1000 shows it, while lastMsgTime equal to glts (and not -1) hides it.
            if (msg.getLts() > 0 && (lastMsgTime != msg
                    .getGlts() || lastMsgTime == -1)) {
                this.tv_date.setVisibility(View.VISIBLE);
                // Messages from today show only hour and minute; older ones show a full date
                // pattern.
                if (DateUtil.isToday(msg.getLts())) {
                    this.tv_date.setText(FormatUitl.sdf_HHMM.format(new Date(msg.getLts())));
                } else {
                    this.tv_date.setText(FormatUitl.getTimeToS_DateByLong(msg.getLts(),
                            FormatUitl.sdf_YYYYMMDD_HHSS));
                }
            }else {
                this.tv_date.setVisibility(View.GONE);
            }
        }else {
            tv_date.setVisibility(View.GONE);
        }
        // Bubble content is filled whatever the date result was.
        showMsg(mContext, oid, mImageLoader, options, msg, user, gp, adminIds,
                token_type, forbidden, position);
    }

    @Override
    public void showMsg(Context act, String oid, ImageLoader mImageLoader, final DisplayImageOptions options,
                        final GMsg msg, final LoginUser user, final SyLR gp, List<String> adminIds,
                        final String token_type, final GroupForbidden forbidden, final Integer position) {

        // With an empty message body nothing is rebound, so a recycled row keeps whatever the
        // previous bind left in it.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            // packet may be null if parsing fails; the remark branches below handle that with a
            // fixed default text.
            final RedPacket packet = RedPacket.fromJson(msg.getMsg());

            //判断消息是否显示到右边
            boolean isRightMsg = ViewHolderUtils.msgIsRight(gp, adminIds, msg, oid, forbidden);

            //显示到右边
            if (isRightMsg) {
                //红包备注
                if (packet != null && !StringUtils.isEmpty(packet.getRemark())) {
                    // Uses the sender's remark when present; otherwise the fixed default greeting
                    // in the else branch.
                    this.tv_rps_right_note.setText(packet.getRemark());
                } else {
                    this.tv_rps_right_note.setText("恭喜发财");
                }

                // Avatar, identity label and name are drawn by the shared helper with the "right"
                // side flag.
                ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, "right",
                        iv_head_right_f, tv_d_iden_right, tv_name_right,token_type);

                // The tag is read back by both listeners, so they always act on the message bound
                // most recently to this row.
                this.ll_rp_right.setTag(msg);
                this.ll_rp_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //游客行为
                        if(token_type != null && "anony".equals(token_type)){
                            // Anonymous sessions are sent to login and never reach the packet
                            // lookup or click tracing.
                            IntentUtils.enterLogin(act);
                        }else{
                            //正常处理显示
                            GMsg tagMsg = (GMsg) view.getTag();
                            // The packet is parsed again from the tagged message, and toRep runs
                            // only when that parse yields an object.
                            RedPacket rpt = RedPacket.fromJson(tagMsg.getMsg());
                            if(rpt != null){
                                toRep(act,rpt, gp, tagMsg, forbidden);
                            }

                            //点击事件行为跟踪
                            if (msg.getGmid() != null) {
                                // Records the tap through a service with action "MSG_IN" and the
                                // message's gmid, and only when gmid is present.
                                Intent intent = new Intent(act, ClickActionTraceService.class);
                                intent.putExtra("act", "MSG_IN");
                                intent.putExtra("ext", msg.getGmid());
                                act.startService(intent);
                            }
                        }
                    }
                });

                // Long press branches on ownership: the current user's own packets get a claim
                // check first, others get the general message menu.
                this.ll_rp_right.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        GMsg tagMsg = (GMsg) v.getTag();
                        // oid is the current user's id passed in by the caller; a match means this
                        // packet was sent by that user.
                        if (tagMsg.getOid().equals(oid)) {
                            RedPacket rpt = RedPacket.fromJson(tagMsg.getMsg());
                            getRedpDetail(act,rpt.getRpId(),gp, tagMsg,forbidden,user,position,adminIds,token_type);
                        } else {
                            // Other users' packets skip the claim check and open the standard
                            // options dialog directly.
                            ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                        }
                        // Returning true consumes the long press so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                // Both sides are set on every bind because a recycled holder may still show the
                // opposite side.
                this.ll_right_msg.setVisibility(View.VISIBLE);
                this.ll_left_msg.setVisibility(View.GONE);
                //显示到左边
            } else {
                //红包备注
                if (packet != null && !StringUtils.isEmpty(packet.getRemark())) {
                    // Same remark rule as the right side: the remark if non-empty, else the
                    // default.
                    this.tv_rps_left_note.setText(packet.getRemark());
                } else {
                    this.tv_rps_left_note.setText("恭喜发财");
                }

                ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, "left",
                        iv_head_left_f, tv_d_iden_left, tv_name_left,token_type);

                // Mirrors the right-side wiring on the left container, with identical tap and
                // long-press behaviour.
                this.ll_rp_left.setTag(msg);
                this.ll_rp_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //游客行为
                        if(token_type != null && "anony".equals(token_type)){
                            IntentUtils.enterLogin(act);
                        }else{
                            //正常处理显示
                            GMsg tagMsg = (GMsg) view.getTag();
                            RedPacket rpt = RedPacket.fromJson(tagMsg.getMsg());
                            if(rpt != null){
                                toRep(act, rpt, gp, tagMsg,forbidden);
                            }

                            //点击事件行为跟踪
                            if (msg.getGmid() != null) {
                                Intent intent = new Intent(act, ClickActionTraceService.class);
                                intent.putExtra("act", "MSG_IN");
                                intent.putExtra("ext", msg.getGmid());
                                act.startService(intent);
                            }
                        }
                    }
                });

                this.ll_rp_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        GMsg tagMsg = (GMsg) v.getTag();
                        if (tagMsg.getOid().equals(oid)) {
                            RedPacket rpt = RedPacket.fromJson(tagMsg.getMsg());
                            getRedpDetail(act,rpt.getRpId(),gp, tagMsg,forbidden,user,position,adminIds,token_type);
                        } else {
                            ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                        }
                        return true;
                    }
                });

                // Left layout shown and right hidden, the reverse of the right branch.
                this.ll_left_msg.setVisibility(View.VISIBLE);
                this.ll_right_msg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares a packet to WeChat as a mini-program card titled with the current user's name, once a
     * share icon has loaded.
     */
    private void shareToWx(final Context mContext,final String rpId,final String gno){
        // Nothing happens unless the context is a ChatAct, because the share call needs its
        // getmApp().
        if (mContext instanceof ChatAct) {

            final ChatAct act=(ChatAct) mContext;

            // The logged-in user is read from the local database to build the share title.
            final LoginUser user = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());

            // The icon is loaded asynchronously, and a progress dialog covers the wait.
            ImageLoader.getInstance().loadImage("https://assets.example/icon-share-redp.png",new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Shown when loading starts; every other callback dismisses it, so it cannot
                    // stay open after a failure or cancel.
                    DialogUtils.showProgress("", mContext, "", false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    DialogUtils.disProgress("");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    DialogUtils.disProgress("");
                    // The loaded bitmap becomes the card thumbnail; rpId and gno tell the mini
                    // program which packet and group to open.
                    WxShareUtil.sendRedpToMiniProgramToWx(act.getmApp(), mContext,"赶紧抢"+user.getNm()+"的红包",rpId,null,loadedImage,gno);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    DialogUtils.disProgress("");
                }
            });
        }
    }

    /**
     * 获取红包详情
     * @param act 上下文
     * @param rpt 红包对象
     * @param gp 群组对象
     * @param tagMsg 消息对象
     * @param forbidden 群组权限
     */
    private void toRep(final Context act, final RedPacket rpt, final SyLR gp, final GMsg tagMsg, final GroupForbidden forbidden){
        // Fetches the packet data from the server by id; the open dialog appears only after that
        // lookup succeeds.
        LoadChatDataUtils.getRedpData(act, rpt.getRpId(), new ActionCallbackListener<RedpModel>() {
            @Override
            public void onSuccess(RedpModel redp) {
                String note = redp.getNote();
                final String gno = redp.getGno();
                // The dialog reports a string choice: "s" means share, "c" means QR code, and any
                // other value opens the packet web page.
                GpDialogUtils.createOpenRedpView(act, gp, note, new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String str) {
                        if(str.equals("s")) {
                            //无分享权限
                            if(forbidden != null && !"Y".equals(forbidden.getIsValid())) {
                                DialogUtils.showConfirmDialog(act, "你没有权限分享到微信，请联系平台申请开通。",
                                        false, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //关闭对话框
                                                DialogUtils.myDialog.dismiss();
                                                //进入群组房间
                                                LoadChatDataUtils.getVgno(act, new ActionCallbackListener<SyLR>() {
                                                    @Override
                                                    public void onSuccess(SyLR gp) {
                                                        // This gp is the callback's room result and shadows
                                                        // the outer group; its gno is the room that gets
                                                        // entered.
                                                        String vgno = gp.getGno();
                                                        LoadChatDataUtils.enterRoom(act, vgno, null);
                                                    }
                                                    @Override
                                                    public void onFailure(String errorCode, String errorMessage) {
                                                    }
                                                });

                                            }
                                        }, null);
                            }else{//正常分享
                                // The group number comes from the tapped message, while the
                                // server's gno is used only for the QR link.
                                shareToWx(act,rpt.getRpId(),tagMsg.getGno());
                            }
                        }else if(str.equals("c")){//生成二维码
                            // The QR link carries the server's gno, the stored open id and the
                            // packet id as query values.
                            String user_id = LoginDao.getOpenId(ViewHolderUtils.getDb());
                            String url = "http://www.cards.example/god/card/g/" + gno + "?openId=" + user_id + "&rpId=" + rpt.getRpId();

                            // RedpCodeAct receives the finished link under the "url" key.
                            Intent intent = new Intent(act, RedpCodeAct.class);
                            intent.putExtra("url", url);
                            act.startActivity(intent);
                        }else{
                            // Any choice other than "s" or "c" passes the whole message to the web
                            // activity under "msg".
                            Intent intent=new Intent(act, OpenRedpWebActivity.class);
                            intent.putExtra("msg",tagMsg);
                            act.startActivity(intent);
                        }
                    }

                    // A failed dialog result shows nothing to the user.
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                    }
                });
            }

            // A failed packet lookup leaves the screen unchanged and no dialog opens.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 是否已领取红包
     */
    private void getRedpDetail(final Context context, String rpId, final SyLR gp, final GMsg msg, final GroupForbidden forbidden, final LoginUser user, final Integer position, final List<String> adminIds, final String token_type){
        // Asks the server whether the packet has been claimed and uses the Boolean to choose which
        // long-press menu appears.
        LoadChatDataUtils.getRedpDetail(context, rpId, new ActionCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isRep) {
                // A true result opens the packet-specific menu; false falls back to the general
                // message menu.
                if(isRep){
                    ViewHolderUtils.showMoreRedpDialog(context, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                }else{
                    ViewHolderUtils.showMoreDialog(context, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                }
            }

            // On lookup failure no menu is shown, so the long press ends with no visible effect.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });
    }
}

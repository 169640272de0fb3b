/*
 * Binds a system line announcing that someone received a red packet, with an optional time header.
 * fillData does all the work: it decides whether to show the timestamp and parses the body as a
 * RedPacketRecvice to get the receiver's name and the packet type. It then wires two taps. One, on
 * the red-packet text, opens the packet screen; the other, on the name, may open the sender's
 * profile. showMsg is empty, so rows of this type are bound only through fillData.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.game.GameTakeAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.web.RedPacketWebActivity;
import cn.lanbebex.ldentrancetalkback.constant.MsgType;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.RedPacket;
import cn.lanbebex.ldentrancetalkback.model.msg.RedPacketRecvice;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class GameTypeMessageView extends RecyclerView.ViewHolder implements CommonViewFill {
    TextView tv_date;
    TextView tv_rev_name;
    TextView tv_rev_type;
    TextView tv_rev_redpaper;

    public GameTypeMessageView(View view) {
        super(view);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_rev_name = (TextView) view.findViewById(R.id.tv_rev_name);
        tv_rev_type = (TextView) view.findViewById(R.id.tv_rev_type);
        tv_rev_redpaper = (TextView) view.findViewById(R.id.tv_rev_redpaper);
    }

    @Override
    public void fillData(final Context context, final String userId, ImageLoader imageLoader,
                         DisplayImageOptions displayOptions, GMsg msg, final LoginUser user, long lastGlts,
                         final SyLR groupInfo, final List<String> adminIds, final String tokenType,
                         final GroupForbidden forbidden, final Integer position) {
        // The header is shown only for a positive lts, and then only when the message's glts
        // differs from lastGlts or lastGlts is -1; e.g. lastGlts 5 with glts 5 hides it, while
        // lastGlts -1 always shows it.
        if (msg.getLts() > 0) {
            if (lastGlts != msg.getGlts() || lastGlts == -1) {
                tv_date.setVisibility(View.VISIBLE);
                // Messages from today show only hour and minute; older ones use the
                // sdf_YYYYMMDD_HHSS date-and-time format.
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
        // pType stays empty unless the packet type is non-empty and is a key of
        // MsgType.paperTypeMap, whose values are string resource ids resolved through the context.
        String pType = "";
        final RedPacketRecvice recvice = RedPacketRecvice.fromJson(msg.getMsg());
        String sTime = "";
        // recvice is dereferenced without a null check, so RedPacketRecvice.fromJson must return
        // an object for every body of this row type.
        if (!StringUtils.isEmpty(recvice.getpType())&& MsgType.paperTypeMap.containsKey(recvice.getpType())) {
            pType = context.getString(MsgType.paperTypeMap.get(recvice.getpType()));
        }
        // The receiver is shown as "我" when gOid equals the current user id; otherwise gNm is
        // shown, and if both are empty the name is left blank.
        if (!StringUtils.isEmpty(recvice.getgOid()) && recvice.getgOid().equals(userId)){
            sTime = "我";
        }else if (!StringUtils.isEmpty(recvice.getgNm())) {
            sTime = recvice.getgNm();
        }
        tv_rev_name.setText(sTime);
        // The type label is the format argument of lb_paper_rec_type, so an unknown type inserts
        // an empty string into that text.
        tv_rev_type.setText(context.getString(R.string.lb_paper_rec_type, pType));
        tv_rev_redpaper.setTag(msg);
        tv_rev_redpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GMsg gMsg = (GMsg) view.getTag();
                // Guests are sent straight to LoginAct and nothing else happens.
                if (tokenType!=null&& "anony".equals(tokenType)) {
                    Intent lg = new Intent(context, LoginAct.class);
                    context.startActivity(lg);
                } else {
                    // The same body is parsed as a RedPacket; the screen receives its pmid as
                    // "mid" rather than the message id, and no nt or message extras are sent.
                    RedPacket packet = RedPacket.fromJson(gMsg.getMsg());
                    if (packet != null) {
                        // The null check runs first, so a missing group opens GameTakeAct with
                        // "sts"; only group type "10" opens the web page, which receives the sts
                        // value under "lts".
                        if (groupInfo == null || !"10".equals(groupInfo.getTp())){
                            Intent intent = new Intent(context, GameTakeAct.class);
                            intent.putExtra("mid", packet.getPmid());
                            intent.putExtra("sts", packet.getSts());
                            intent.putExtra("sign", packet.getSign());
                            context.startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, RedPacketWebActivity.class);
                            intent.putExtra("mid", packet.getPmid());
                            intent.putExtra("lts", packet.getSts());
                            intent.putExtra("sign", packet.getSign());
                            context.startActivity(intent);
                        }
                    }


                }
            }

        });
        tv_rev_name.setTag(msg);
        tv_rev_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GMsg gMsg = (GMsg) view.getTag();
                // Because && binds tighter than ||, the profile opens when there is no group info,
                // the type is not "25", forbidden is null, addUserStatus is "Y", or the sender is
                // the group owner while adminIds is non-empty and lacks the sender. E.g. with type
                // "25", status "N" and a sender who is not the owner, nothing opens.
                if (groupInfo == null || !"25".equals(groupInfo.getTp()) ||
                        forbidden == null || "Y".equals(forbidden.getAddUserStatus()) ||
                        groupInfo.getOid().equals(gMsg.getOid()) && adminIds != null && adminIds.size() > 0 &&
                                !adminIds.contains(gMsg.getOid())) {
                    Intent intent = new Intent(context, FriendInfoAct.class);
                    intent.putExtra("oid", gMsg.getOid());
                    context.startActivity(intent);
                }
            }
        });

    }


    /**
     * Does nothing; this row type is bound entirely by fillData.
     */
    @Override
    public void showMsg(Context currentContext, String userId, ImageLoader imageLoader, DisplayImageOptions displayOptions, GMsg msg, LoginUser user, SyLR groupInfo, List<String> adminIds, String tokenType, GroupForbidden forbidden,Integer position) {
    }
}

/*
 * Binds one chat row that carries a shared name card: a person card, or a group card when the
 * message type is "70". fillData decides whether the timestamp header shows and then hands off to
 * showMsg. showMsg parses the message body with PersonNameCard.fromJson and fills either the
 * right-hand or the left-hand half of the row, hiding the other, as ViewHolderUtils.msgIsRight
 * decides. Each half gets the sender avatar from ChatFHeadUtil, a card label, the card image and
 * name, a tap handler that opens what the card points to, and a long-press handler for the message
 * menu. Because RecyclerView reuses holders, each bind with a non-empty body sets visibility, text
 * and listeners again for the side it shows.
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
import cn.lanbebex.ldentrancetalkback.act.chat.utils.LoadChatDataUtils;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.login.LoginAct;
import cn.lanbebex.ldentrancetalkback.act.view.RoundAngleFImageView;
import cn.lanbebex.ldentrancetalkback.model.contacts.MyFriend;
import cn.lanbebex.ldentrancetalkback.model.group.GroupForbidden;
import cn.lanbebex.ldentrancetalkback.model.group.SyLR;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.model.msg.GMsg;
import cn.lanbebex.ldentrancetalkback.model.msg.PersonNameCard;
import cn.lanbebex.ldentrancetalkback.service.ClickActionTraceService;
import cn.lanbebex.ldentrancetalkback.utils.ChatFHeadUtil;
import cn.lanbebex.ldentrancetalkback.utils.DateUtil;
import cn.lanbebex.ldentrancetalkback.utils.FormatUitl;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class PersonCardMessageView extends RecyclerView.ViewHolder implements CommonViewFill {

    /**
     * Timestamp header above the bubble; fillData shows it only in groups whose type is "60".
     */
    public TextView tv_date;

    /**
     * Views of the left-hand bubble; ll_nc_left is the tappable card area that holds the card
     * image and name.
     */
    public LinearLayout ll_msg_left;
    public RoundAngleFImageView iv_head_left_f;
    public ImageView iv_head_left;
    public TextView tv_name_left;
    public ImageView iv_head_nc_left;
    public ImageView iv_head_nc_s_left;
    public TextView tv_nc_name_left;
    public LinearLayout ll_nc_left;

    /**
     * Views of the right-hand bubble, mirroring the left-hand set one for one.
     */
    public LinearLayout ll_msg_right;
    public RoundAngleFImageView iv_head_right_f;
    public ImageView iv_head_right;
    public TextView tv_name_right;
    public ImageView iv_head_nc_right;
    public ImageView iv_head_nc_s_right;
    public TextView tv_nc_name_right;
    public LinearLayout ll_nc_right;

    /**
     * Label naming the card kind, filled from lb_group_name_card or lb_person_name_card.
     */
    public TextView tv_card_name_left;
    public TextView tv_card_name_right;

    public LinearLayout ll_identy_left;

    public TextView tv_d_iden_left;
    public TextView tv_d_iden_right;

    private LinearLayout ll_tags; //标签管理


    /**
     * Looks up every child by id once, so binding only touches cached references; an id missing
     * from the inflated layout leaves its field null.
     */
    public PersonCardMessageView(View view) {
        super(view);

        this.iv_head_left = (ImageView) view.findViewById(R.id.iv_head_left);
        this.iv_head_right = (ImageView) view.findViewById(R.id.iv_head_right);
        this.tv_date = (TextView) view.findViewById(R.id.tv_date);
        //normal
        this.tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
        this.ll_msg_left = (LinearLayout) view.findViewById(R.id.ll_msg_left);

        this.iv_head_nc_left = (ImageView) view.findViewById(R.id.iv_head_nc_left);
        this.iv_head_nc_s_left = (ImageView) view.findViewById(R.id.iv_head_nc_s_left);
        this.tv_nc_name_left = (TextView) view.findViewById(R.id.tv_nc_name_left);
        this.ll_nc_left = (LinearLayout) view.findViewById(R.id.ll_nc_left);

        this.tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
        this.ll_msg_right = (LinearLayout) view.findViewById(R.id.ll_msg_right);

        this.iv_head_nc_right = (ImageView) view.findViewById(R.id.iv_head_nc_right);
        this.iv_head_nc_s_right = (ImageView) view.findViewById(R.id.iv_head_nc_s_right);
        this.tv_nc_name_right = (TextView) view.findViewById(R.id.tv_nc_name_right);
        this.ll_nc_right = (LinearLayout) view.findViewById(R.id.ll_nc_right);

        this.tv_card_name_left = (TextView) view.findViewById(R.id.tv_card_name_left);
        this.tv_card_name_right = (TextView) view.findViewById(R.id.tv_card_name_right);

        this.ll_tags=(LinearLayout)view.findViewById(R.id.ll_tags);
        this.iv_head_left_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_left_offical);
        this.iv_head_right_f = (RoundAngleFImageView) view.findViewById(R.id.iv_head_right_offical);
        this.tv_d_iden_left = (TextView) view.findViewById(R.id.tv_d_iden_left);
        this.tv_d_iden_right = (TextView) view.findViewById(R.id.tv_d_iden_right);


        this.tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
    }

    /**
     * Sets up the timestamp header, then always calls showMsg with the same arguments. Here date
     * is the value the caller compares against this message's getGlts().
     */
    @Override
    public void fillData(Context act, String operId, final ImageLoader imageLoader,
                         DisplayImageOptions options,
                         GMsg msg, LoginUser user, long date, SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
        // Any group type other than "60" hides the header outright.
        if ("60".equals(gp.getGpTp())) {
            tv_date.setTag(msg);
            // The header needs a positive getLts(), and also either a date that differs from
            // getGlts() or the value -1. For example, with getLts()=1000, date=-1 shows the header
            // whatever getGlts() is, and date=5 with getGlts()=5 hides it. The text always comes
            // from getLts(), not getGlts().
            if (msg.getLts() > 0 && (date != msg.getGlts() || date == -1)) {
                tv_date.setVisibility(View.VISIBLE);
                // A message from today gets only FormatUitl.sdf_HHMM; an older one is formatted
                // with sdf_YYYYMMDD_HHSS through FormatUitl.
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
        showMsg(act, operId, imageLoader, options, msg, user, gp, adminIds, token_type, forbidden, position);
    }

    /**
     * Fills one side of the row from the card JSON. The listeners capture this call's final
     * parameters, so each rebind replaces them and the handlers act on the message now shown.
     */
    @Override
    public void showMsg(final Context act, final String operId, final ImageLoader imageLoader, DisplayImageOptions options, final GMsg msg, final LoginUser user, final SyLR gp, final List<String> adminIds, final String token_type, final GroupForbidden forbidden, final Integer position) {

        // With an empty body nothing below runs, and every view keeps what it held before.
        if (!StringUtils.isEmpty(msg.getMsg())) {
            final PersonNameCard pnc = PersonNameCard.fromJson(msg.getMsg());
            // The side decision uses the group, admin ids, sender and forbidden state together, as
            // worked out by ViewHolderUtils.
            if (ViewHolderUtils.msgIsRight(gp, adminIds, msg, operId, forbidden)) {
                ll_msg_left.setVisibility(View.GONE);
                ll_msg_right.setVisibility(View.VISIBLE);

                // The avatar helper is told which side it fills, and writes into the card-label
                // view passed here.
                ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, "right", iv_head_right_f, tv_d_iden_right, tv_card_name_right, token_type);
                // The card kind "70" picks the group label; any other type, null included, counts
                // as a person card.
                if ("70".equals(msg.getTp())) {
                    tv_card_name_right.setText(R.string.lb_group_name_card);
                } else {
                    tv_card_name_right.setText(R.string.lb_person_name_card);
                }

                // The small image beside the card image is hidden for every card bound here.
                iv_head_nc_s_right.setVisibility(View.GONE);

                // A group card shows getIco() and a person card shows getImg(); an empty URL falls
                // back to head_no so a recycled view never keeps an older image.
                if ("70".equals(msg.getTp())) {

                    if (!StringUtils.isEmpty(pnc.getIco())) {
                        imageLoader.displayImage(pnc.getIco(), iv_head_nc_right, options);
                    } else {
                        iv_head_nc_right.setImageResource(R.drawable.head_no);
                    }
                } else {
                    if (!StringUtils.isEmpty(pnc.getImg())) {
                        imageLoader.displayImage(pnc.getImg(), iv_head_nc_right, options);
                    } else {
                        iv_head_nc_right.setImageResource(R.drawable.head_no);
                    }
                }
                // Tap action. It runs only when getIsPublic() is not exactly "Y", so null or any
                // other value lets it through.
                ll_nc_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"Y".equals(pnc.getIsPublic())) {
                            if ("70".equals(msg.getTp())) {
                                // A group card calls addMem with the card's group number and the
                                // viewer's uoid.
                                LoadChatDataUtils.addMem(act, pnc.getGno(), user.getUoid(), null);
                            } else {
                                // Only the oid of this MyFriend reaches FriendInfoAct, as the
                                // "oid" extra.
                                MyFriend myFriend = new MyFriend();
                                if (pnc != null) {
                                    myFriend.setImg(pnc.getImg());
                                    myFriend.setNm(pnc.getNm());
                                    myFriend.setTel(pnc.getTel());
                                    myFriend.setNo(pnc.getNo());
                                    myFriend.setOid(pnc.getOid());

                                }
                                Intent it = new Intent(act, FriendInfoAct.class);
                                it.putExtra("oid", myFriend.getOid());
                                act.startActivity(it);
                            }
                            // When the message has a gmid, the tap is also reported to
                            // ClickActionTraceService with act "MSG_IN" and the gmid as ext.
                            if(msg.getGmid()!=null){
                                //推送点击记录
                                Intent msgIntent = new Intent(act, ClickActionTraceService.class);
                                msgIntent.putExtra("act", "MSG_IN");
                                msgIntent.putExtra("ext", msg.getGmid());
                                act.startService(msgIntent);
                            }
                        }
                    }
                });

                // An empty name is written as "" rather than skipped, so text from an earlier bind
                // is cleared.
                if (!StringUtils.isEmpty(pnc.getNm())) {
                    tv_nc_name_right.setText(pnc.getNm());
                } else {
                    tv_nc_name_right.setText("");
                }
                // The message is stored on the view so that the long-press handler can read it
                // back from the tag.
                ll_nc_right.setTag(msg);
                ll_nc_right.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // An anonymous session ("anony") goes to LoginAct in place of the message
                        // menu.
                        if (token_type != null && "anony".equals(token_type)) {
                            act.startActivity(new Intent(act, LoginAct.class));

                        } else {
                            GMsg gmsg = (GMsg) v.getTag();
                            ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                        }
                        // Returning true consumes the long press, so the tap listener does not
                        // also fire for the same gesture.
                        return true;
                    }
                });
            } else {
                // The left branch mirrors the right one step for step, writing to the left views
                // and passing "left" to the avatar helper.
                ll_msg_left.setVisibility(View.VISIBLE);
                ll_msg_right.setVisibility(View.GONE);
                // Here the avatar helper receives tv_name_left, while the right branch passed the
                // card label instead.
                ChatFHeadUtil.setUserAvatar(act, user, gp, msg, forbidden, adminIds, "left", iv_head_left_f, tv_d_iden_left, tv_name_left, token_type);
                if ("70".equals(msg.getTp())) {
                    tv_card_name_left.setText(R.string.lb_group_name_card);
                } else {
                    tv_card_name_left.setText(R.string.lb_person_name_card);
                }

                // The small image is hidden on this side as well.
                iv_head_nc_s_left.setVisibility(View.GONE);


                // The image is picked the same way as on the right: getIco() for "70", getImg()
                // for others, head_no when empty.
                if ("70".equals(msg.getTp())) {

                    if (!StringUtils.isEmpty(pnc.getIco())) {
                        imageLoader.displayImage(pnc.getIco(), iv_head_nc_left, options);
                    } else {
                        iv_head_nc_left.setImageResource(R.drawable.head_no);
                    }
                } else {
                    if (!StringUtils.isEmpty(pnc.getImg())) {
                        imageLoader.displayImage(pnc.getImg(), iv_head_nc_left, options);
                    } else {
                        iv_head_nc_left.setImageResource(R.drawable.head_no);
                    }
                }

                // The tap handler is the same as on the right: a public card ("Y") does nothing,
                // and a non-public one either adds the user to the group or opens the friend info
                // screen, then reports gmid when present.
                ll_nc_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"Y".equals(pnc.getIsPublic())) {
                            if ("70".equals(msg.getTp())) {
                                LoadChatDataUtils.addMem(act, pnc.getGno(), user.getUoid(), null);
                            } else {
                                MyFriend myFriend = new MyFriend();
                                if (pnc != null) {
                                    myFriend.setImg(pnc.getImg());
                                    myFriend.setNm(pnc.getNm());
                                    myFriend.setTel(pnc.getTel());
                                    myFriend.setNo(pnc.getNo());
                                    myFriend.setOid(pnc.getOid());
                                }
                                Intent it = new Intent(act, FriendInfoAct.class);
                                it.putExtra("oid", myFriend.getOid());
                                act.startActivity(it);
                            }
                            if(msg.getGmid()!=null){
                                //推送点击记录
                                Intent msgIntent = new Intent(act, ClickActionTraceService.class);
                                msgIntent.putExtra("act", "MSG_IN");
                                msgIntent.putExtra("ext", msg.getGmid());
                                act.startService(msgIntent);
                            }
                        }
                    }
                });

                // The name is cleared on empty for the same recycling reason as on the right.
                if (!StringUtils.isEmpty(pnc.getNm())) {
                    tv_nc_name_left.setText(pnc.getNm());
                } else {
                    tv_nc_name_left.setText("");
                }
                ll_nc_left.setTag(msg);
                // The long press is handled as on the right: anonymous users are sent to log in,
                // others get showMoreDialog, and the event is always consumed.
                ll_nc_left.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (token_type != null && "anony".equals(token_type)) {
                            act.startActivity(new Intent(act, LoginAct.class));
                        } else {
                            GMsg gmsg = (GMsg) v.getTag();
                            ViewHolderUtils.showMoreDialog(act, msg, user, gp, forbidden, position, adminIds, null, null, token_type);
                        }
                        return true;
                    }
                });
            }
        }
    }
}

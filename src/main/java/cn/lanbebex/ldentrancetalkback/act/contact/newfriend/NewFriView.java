/*
 * Holds the child views of one new-friend row in a RecyclerView and fills them from a PhoneContact
 * in fillData. The contact's dType picks the text shown. Type 1 shows nm and ds, type 2 shows nm
 * and the phone-contact name, and type 3 shows nm, a fixed hint and optional tag chips built from
 * tagImg. The action button and the row itself are then wired to a
 * NewFriendAdapter.INewFriendListener, which receives the row position, an action string and a Y/N
 * flag. The action is chosen from dType and, for dType 1, from the st status. Views are looked up
 * once in the constructor, while fillData sets text, visibility and listeners anew each time it
 * runs.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.newfriend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.contact.addfriend.FriendTagsAdapter;
import cn.lanbebex.ldentrancetalkback.act.view.tagview.TagFlowLayout;
import cn.lanbebex.ldentrancetalkback.model.contacts.label.FriendLabel;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewFriView extends RecyclerView.ViewHolder {

    /**
     * This st value gives a dType 1 row an enabled accept button; "Y" and "N" are compared below
     * as literals.
     */
    public static final String STATUS_R = "R";
    public LinearLayout ll_item;
    public ImageView iv_new_friend_hend;
    public TextView tv_new_friend_nike;
    public TextView tv_new_friend_message;
    public TextView tv_add_agree;
    public LinearLayout ll_friend_info;
    public TagFlowLayout rec_tags;
    public View ll_view;
    public TextView ll_view_div;

    public NewFriView(View itemView) {
        super(itemView);
        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        iv_new_friend_hend = (ImageView) itemView.findViewById(R.id.iv_new_friend_hend);
        tv_new_friend_nike = (TextView) itemView.findViewById(R.id.tv_new_friend_nike);
        tv_new_friend_message = (TextView) itemView.findViewById(R.id.tv_new_friend_message);
        tv_add_agree = (TextView) itemView.findViewById(R.id.tv_add_agree);
        ll_friend_info = (LinearLayout) itemView.findViewById(R.id.ll_phone_contact);
        rec_tags = (TagFlowLayout) itemView.findViewById(R.id.rec_tags);
        ll_view = itemView.findViewById(R.id.ll_view);
        ll_view_div = (TextView) itemView.findViewById(R.id.ll_view_div);

    }

    public void fillData(final Context ctx, PhoneContact obj, final int position, final NewFriendAdapter.INewFriendListener listener) {

        // Tags are hidden first, so a reused holder shows chips only when this contact's dType 3
        // branch builds new ones.
        rec_tags.setVisibility(View.GONE);

        //照片地址
        if (!StringUtils.isEmpty(obj.getImg())) {
            ImageLoader.getInstance().displayImage(obj.getImg(), iv_new_friend_hend, ImageUtil.getHeadFOptionsInstance());
        } else {
            iv_new_friend_hend.setImageResource(R.drawable.head_no);
        }

        // Empty nm or ds values are set as empty strings rather than skipped, so no text from an
        // earlier binding remains.
        if (1 == obj.getdType()) {
            if (!StringUtils.isEmpty(obj.getNm())) {
                tv_new_friend_nike.setText(obj.getNm());
            } else {
                tv_new_friend_nike.setText("");
            }

            if (!StringUtils.isEmpty(obj.getDs())) {
                tv_new_friend_message.setText(obj.getDs());
            } else {
                tv_new_friend_message.setText("");
            }
        } else if (2 == obj.getdType()) {
            //手机联系人
            if (!StringUtils.isEmpty(obj.getNm())) {
                tv_new_friend_nike.setText(obj.getNm());
            } else {
                tv_new_friend_nike.setText("");
            }

            if (!StringUtils.isEmpty(obj.getName())) {
                // The message is the localized phone-contacts label, a colon and the contact's
                // name, i.e. label + ":" + name.
                tv_new_friend_message.setText(ctx.getResources().getString(R.string.lb_phone_contacts) + ":" + obj.getName());
            } else {
                tv_new_friend_message.setText("");
            }
        } else if (3 == obj.getdType()) {
            //可能认识的人
            if (!StringUtils.isEmpty(obj.getNm())) {
                tv_new_friend_nike.setText(obj.getNm());
            } else {
                tv_new_friend_nike.setText("");
            }

            if (!StringUtils.isEmpty(obj.getTagImg())) {
                // tagImg is a comma-separated list of label names. "a,b" becomes two FriendLabel
                // chips, each with a null first argument. split drops trailing empty strings, so
                // "a,b," also gives two chips and a tagImg of just "," gives none, which the
                // length check covers. ",a" gives an empty first chip.
                String[] lbNmList = obj.getTagImg().split(",");
                if (lbNmList != null && lbNmList.length > 0) {
                    ArrayList<FriendLabel> lbList = new ArrayList<>();
                    for (int i = 0; i < lbNmList.length; i++) {
                        lbList.add(new FriendLabel(null, lbNmList[i]));
                    }
                    if (lbList.size() > 0) {
                        FriendTagsAdapter ct_adapter = new FriendTagsAdapter(lbList, ctx);
                        rec_tags.setAdapter(ct_adapter);
                        rec_tags.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The hint text is set whether or not any tag chips were built.
            tv_new_friend_message.setText(ctx.getResources().getString(R.string.lb_people_may_know));
        }

        // Only dType 1 rows depend on st. "R" gives a white, enabled agree button, while "Y" and
        // "N" give a gray, disabled button with already-added or already-refused text.
        if (1 == obj.getdType()) {
            if (STATUS_R.equals(obj.getSt())) {
                tv_add_agree.setText(R.string.lb_add_agree);
                tv_add_agree.setTextColor(ctx.getResources().getColor(R.color.color_ffffff));
                tv_add_agree.setBackgroundResource(R.drawable.btn_add_to_friend);
                tv_add_agree.setEnabled(true);

                // An accept tap reports ACCEPT with flag "Y". A row tap on a pending entry reports
                // INFO with "Y", whereas the "Y" and "N" states below report INFO with "N".
                tv_add_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, "ACCEPT", "Y");
                    }
                });
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, "INFO", "Y");
                    }
                });
            } else if ("Y".equals(obj.getSt())) {
                tv_add_agree.setText(R.string.lb_already_add);
                tv_add_agree.setBackgroundResource(R.drawable.btn_aleady_add_friend);
                tv_add_agree.setTextColor(ctx.getResources().getColor(R.color.color_aaaaaa));
                tv_add_agree.setEnabled(false);

                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, "INFO", "N");
                    }
                });
            } else if ("N".equals(obj.getSt())) {
                //已拒绝
                tv_add_agree.setText(ctx.getResources().getString(R.string.lb_already_refuse));
                tv_add_agree.setBackgroundResource(R.drawable.btn_aleady_add_friend);
                tv_add_agree.setTextColor(ctx.getResources().getColor(R.color.color_aaaaaa));
                tv_add_agree.setEnabled(false);


                tv_add_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refused state registers a REJECT callback with flag "Y" on the
                        // button, alongside the INFO row callback below.
                        listener.onItemClick(position, "REJECT", "Y");
                    }
                });
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, "INFO", "N");
                    }
                });
            }
        } else {
            // Every dType other than 1, including 2 and 3, gets an enabled invite-chat button that
            // reports CHAT with flag "N". Row taps on these rows report INFO with "N".
            tv_add_agree.setText(R.string.lb_invite_chat);
            tv_add_agree.setTextColor(ctx.getResources().getColor(R.color.color_000000));
            tv_add_agree.setBackgroundResource(R.drawable.btn_intive_to_friend);
            tv_add_agree.setEnabled(true);

            tv_add_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, "CHAT", "N");
                }
            });
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, "INFO", "N");
                }
            });
        }
    }

}

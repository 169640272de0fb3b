/*
 * Binds one group member row: the name, the avatar, an optional badge, and click handlers that
 * depend on the screen's mode. fillData reads the owning RemoveMemListAct's public fields gp,
 * addUserStatus and isAntorOrAdmin when a click happens, and calls its showDelMemDialog for a
 * removal. Each bind sets the listeners again and tags the views with the current Contact, so a
 * recycled holder acts on the member it now shows.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.GroupChatAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.web.CommonWebAct;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoveMemView extends RecyclerView.ViewHolder {


    @BindView(R.id.ll_contact_info)
    LinearLayout ll_contact_info;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.iv_mark)
    ImageView iv_mark;

    public RemoveMemView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void fillData(final RemoveMemListAct context, final Contact mem, int position, final boolean isMaster, final LoginUser user,String bcType) {

        // The first row has no divider above it.
        if (position == 0) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }

        // The name falls back from note to nm to tel; a member with no note, nm "Li" and tel "123"
        // shows "Li", and a member with none of the three shows an empty name.
        if (!StringUtils.isEmpty(mem.getNote())) {
            tv_name.setText(mem.getNote());
        } else {
            if (!StringUtils.isEmpty(mem.getNm())) {
                tv_name.setText(mem.getNm());
            } else {
                if (!StringUtils.isEmpty(mem.getTel())) {
                    tv_name.setText(mem.getTel());
                } else {
                    tv_name.setText("");
                }
            }
        }

        // The badge is shown only when markImg is non-empty; INVISIBLE keeps the name aligned
        // across rows with and without a badge. Tapping it opens markImg in CommonWebAct.
        if (mem.getMarkImg() != null && mem.getMarkImg().length() > 0) {
            ImageLoader.getInstance().displayImage(mem.getMarkImg(), iv_mark, ImageUtil.getFOptionsInstance());
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.INVISIBLE);
        }
        iv_mark.setTag(mem);
        iv_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Contact cont = (Contact) v.getTag();
                if (cont != null && cont.getMarkImg() != null) {
                    Intent intent = new Intent(context, CommonWebAct.class);
                    intent.putExtra("url", cont.getMarkImg());
                    context.startActivity(intent);
                }
            }
        });

        if (!StringUtils.isEmpty(mem.getImg())) {
            ImageLoader.getInstance().displayImage(mem.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        } else {
            iv_head.setImageResource(R.drawable.head_no);
        }

        ll_contact_info.setTag(mem);

        // In member-switch mode a tap sends the chosen contact in a local broadcast and then
        // starts GroupChatAct.
        if(bcType!=null&&bcType.equals("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER")){
            ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent changeIntent=new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
                    changeIntent.putExtra("contact",(Contact)v.getTag());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(changeIntent);

                    //返回群聊
                    Intent backIntent=new Intent(context,GroupChatAct.class);
                    context.startActivity(backIntent);
                }
            });
        }else{
            ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (context.gp != null) {
                        // For group type "25", a tap is ignored when addUserStatus is set to
                        // anything other than "Y" and the user is not an admin; for example, "N"
                        // for a plain member blocks the profile, while an empty status lets it
                        // open.
                        if ("25".equals(context.gp.getTp())) {

                            if (!StringUtils.isEmpty(context.addUserStatus)) {
                                if (!context.addUserStatus.equals("Y") && !context.isAntorOrAdmin) {

                                    return;
                                }
                            }
                        }
                    }

                    Contact cnt = (Contact) v.getTag();
                    Intent intent = new Intent(context, FriendInfoAct.class);
                    intent.putExtra("oid", cnt.getOid());
                    context.startActivity(intent);
                }
            });
        }

        ll_contact_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Contact cnt = (Contact) v.getTag();
                // The removal dialog is offered only to admins and never for the user's own row;
                // returning true consumes the long press even when nothing is shown.
                if (isMaster) {
                    if (!StringUtils.isEmpty(mem.getOid())) {
                        if (!mem.getOid().equals(user.getUoid())) {
                            context.showDelMemDialog(cnt);
                        }
                    }
                }
                return true;
            }
        });
    }
}

/*
 * Feeds a list view with Contact rows and picks one of four renderings by each item's dType. Type
 * 1 is a new-friend entry, type 2 is a group entry, type 3 is a contact labelled by name or phone,
 * and any other value is an ordinary contact under letter headers. All rows inflate one layout but
 * use separate holder classes, and getItemViewType returns dType, so a recycled view comes back
 * only to the branch that built it. The SectionIndexer methods map a row to the code of its first
 * sort letter, and map that code back to the first row holding it. getView uses this pair to place
 * the headers.
 */
package cn.lanbebex.ldentrancetalkback.act.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.act.contact.mygroup.MyGroupAct;
import cn.lanbebex.ldentrancetalkback.act.contact.newfriend.NewFriendAct;
import cn.lanbebex.ldentrancetalkback.act.view.BadgeView;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.db.UserProfileDao;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.model.login.LoginUser;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 联系人适配器
 */
@SuppressLint("CutPasteId")
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * This is the ContactsAct passed to the constructor, and it inflates every row and starts
     * every activity opened from a row.
     */
    private Context mContext;
    private List<Contact> list = null;
    private DisplayImageOptions head_options,img__options;
    /**
     * Open id of the logged-in user; a row whose oid equals it is treated as the user's own entry.
     * When it is null, those checks are skipped.
     */
    private String myOpenId;
    private ImageLoader mLoader;
    private ContactsAct fmt;
    /**
     * Login user profile, read from the app database once at construction.
     */
    LoginUser user;


    /**
     * The list is kept by reference, and getView may rewrite an item's sort letters in place.
     */
    public ContactAdapter(MyApp app,ContactsAct fmt, List<Contact> list, String myOpenId) {
        this.fmt = fmt;
        this.mContext = this.fmt;
        this.list = list;
        mLoader = ImageLoader.getInstance();
        // Both option sets come from the same head-image factory. head_options is used for contact
        // avatars and img__options for the tip icon in new-friend rows.
        head_options = ImageUtil.getHeadFOptionsInstance();
        img__options = ImageUtil.getHeadFOptionsInstance();
        this.myOpenId = myOpenId;
        user = UserProfileDao.getLoginUserInfo(app.db);
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are just positions, so an item's id changes whenever the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The framework requires a value from 0 to getViewTypeCount()-1, so dType values must be 0 to
     * 3. Types 1, 2 and 3 get their own branches, and 0 falls to the default branch.
     */
    public int getItemViewType(int position) {
        return list.get(position).getdType();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Each branch resets the visibility and text of the views it touches, because a recycled view
     * still shows the previous row's state. Each bind also replaces the click listener, so the
     * listener captures this row's Contact.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        final Contact mContent = list.get(position);
        ViewHolder1 holder1;
        ViewHolder2 holder2;
        ViewHolder3 holder3;
        ViewHolder holder;
        if (1 == mContent.getdType()) {
            if (view == null) {
                holder1 = new ViewHolder1();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

                holder1.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
                holder1.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder1.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holder1.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
                holder1.view_line = view.findViewById(R.id.view_line);
                holder1.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
                holder1.ll_rwd_nf_id = (LinearLayout) view.findViewById(R.id.ll_rwd_nf_id);
                holder1.iv_rwd_nf_txt = (TextView) view.findViewById(R.id.iv_rwd_nf_txt);
                holder1.iv_rwd_nf_id = (ImageView) view.findViewById(R.id.iv_rwd_nf_id);

                view.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) view.getTag();
            }
            // The badge and tip row are hidden first, and nCnt below then decides the badge.
            holder1.tv_new_friend_cnt.setVisibility(View.INVISIBLE);
            holder1.ll_rwd_nf_id.setVisibility(View.GONE);
            holder1.tv_name.getPaint().setFakeBoldText(false);

            // The tip text and icon are loaded only when getTip1 is non-empty.
            if (!StringUtils.isEmpty(mContent.getTip1())) {
                holder1.ll_rwd_nf_id.setVisibility(View.GONE);
                holder1.iv_rwd_nf_txt.setText(mContent.getTip1());
                mLoader.displayImage(mContent.getIcon(), holder1.iv_rwd_nf_id, img__options);
            }
            // For example, an nCnt of 3 shows a badge reading "3", while 0 or below takes the
            // badge out of the layout entirely (GONE, not INVISIBLE).
            if (mContent.getnCnt() > 0) {
                holder1.tv_new_friend_cnt.setVisibility(View.VISIBLE);
                holder1.tv_new_friend_cnt.setText(String.valueOf(mContent.getnCnt()));
            } else {
                holder1.tv_new_friend_cnt.setVisibility(View.GONE);
            }

            // Entry rows carry no letter header and show the divider line instead.
            holder1.tv_first_char.setVisibility(View.GONE);
            holder1.view_line.setVisibility(View.VISIBLE);
            holder1.tv_name.setText(mContent.getNm());
            holder1.iv_head.setImageResource(R.drawable.icon_new_friend);// 新的好友前景文字,中央图标
            // Opens the new-friend screen without any extras.
            holder1.ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewFriendAct.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (2 == mContent.getdType()) {
            if (view == null) {
                holder2 = new ViewHolder2();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

                holder2.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
                holder2.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder2.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holder2.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
                holder2.view_line = view.findViewById(R.id.view_line);
                holder2.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
                holder2.ll_rwd_nf_id = (LinearLayout) view.findViewById(R.id.ll_rwd_nf_id);
                holder2.iv_rwd_nf_txt = (TextView) view.findViewById(R.id.iv_rwd_nf_txt);
                holder2.iv_rwd_nf_id = (ImageView) view.findViewById(R.id.iv_rwd_nf_id);
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) view.getTag();
            }
            // The group entry always hides the badge, the tip row and the letter header, and shows
            // a fixed icon with the item's name.
            holder2.tv_new_friend_cnt.setVisibility(View.INVISIBLE);
            holder2.ll_rwd_nf_id.setVisibility(View.GONE);
            holder2.tv_name.getPaint().setFakeBoldText(false);
            holder2.tv_new_friend_cnt.setVisibility(View.GONE);
            holder2.tv_first_char.setVisibility(View.GONE);
            holder2.view_line.setVisibility(View.VISIBLE);
            holder2.tv_name.setText(mContent.getNm());
            holder2.iv_head.setImageResource(R.drawable.icon_my_groups);// 我的群聊前景文字,中央图标
            holder2.ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyGroupAct.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (3 == mContent.getdType()) {
            if (view == null) {
                holder3 = new ViewHolder3();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

                holder3.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
                holder3.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder3.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holder3.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
                holder3.view_line = view.findViewById(R.id.view_line);
                holder3.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
                view.setTag(holder3);
            } else {
                holder3 = (ViewHolder3) view.getTag();
            }
            // Rows of this type always show the letter header view, and this branch leaves its
            // text unchanged.
            holder3.tv_first_char.setVisibility(View.VISIBLE);

            holder3.tv_new_friend_cnt.setVisibility(View.GONE);

            // The label is the name if present, otherwise the phone, otherwise empty. The user's
            // own row gets the lb_me string appended and is drawn bold, and other rows prefer a
            // non-empty note over the name. For example, nm "abc" on the user's own oid shows
            // "abc" followed by the lb_me text, in bold.
            if (!StringUtils.isEmpty(mContent.getNm())) {
                if (myOpenId != null && myOpenId.equals(mContent.getOid())) {
                    holder3.tv_name.setText(mContent.getNm() + mContext.getString(R.string.lb_me));
                    holder3.tv_name.getPaint().setFakeBoldText(true);
                } else {
                    if (!StringUtils.isEmpty(mContent.getNote())) {
                        holder3.tv_name.setText(mContent.getNote());
                    } else {
                        holder3.tv_name.setText(mContent.getNm());
                    }
                }
            } else {
                if (!StringUtils.isEmpty(mContent.getTel())) {
                    if (myOpenId != null && myOpenId.equals(mContent.getOid())) {
                        holder3.tv_name.setText(mContent.getTel() + mContext.getString(R.string.lb_me));
                        holder3.tv_name.getPaint().setFakeBoldText(true);
                    } else {
                        holder3.tv_name.setText(mContent.getTel());
                    }
                } else {
                    holder3.tv_name.setText("");
                }
            }

            // Without an image URL the default head drawable is shown, which also clears any
            // avatar left behind by a recycled view.
            if (!StringUtils.isEmpty(mContent.getImg())) {
                mLoader.displayImage(mContent.getImg(), holder3.iv_head, head_options);
            } else {
                holder3.iv_head.setImageResource(R.drawable.head_no);
            }
            holder3.ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Contact comes from the clicked view's tag, while oid comes from the
                    // captured mContent.
                    Contact cnt = (Contact) v.getTag();
                    Intent myInfoIntent = new Intent(mContext, FriendInfoAct.class);
                    myInfoIntent.putExtra("oid",mContent.getOid());
                    myInfoIntent.putExtra("cnt", cnt);
                    mContext.startActivity(myInfoIntent);
                }
            });
        } else {
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, null);

                holder.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
                holder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
                holder.view_line = view.findViewById(R.id.view_line);
                holder.tv_new_friend_cnt = (BadgeView) view.findViewById(R.id.tv_new_friend_cnt);
                holder.ll_rwd_nf_id = (LinearLayout) view.findViewById(R.id.ll_rwd_nf_id);
                holder.iv_rwd_nf_txt = (TextView) view.findViewById(R.id.iv_rwd_nf_txt);
                holder.iv_rwd_nf_id = (ImageView) view.findViewById(R.id.iv_rwd_nf_id);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // In ordinary contact rows the note is shown in preference to the name, and the icon
            // is reset before any avatar loads.
            holder.tv_new_friend_cnt.setVisibility(View.INVISIBLE);
            holder.ll_rwd_nf_id.setVisibility(View.GONE);
            holder.tv_name.getPaint().setFakeBoldText(false);
            if (!StringUtils.isEmpty(mContent.getNote())) {
                holder.tv_name.setText(mContent.getNote());
            } else {
                holder.tv_name.setText(mContent.getNm());
            }
            holder.iv_head.setImageResource(R.drawable.icon_my_groups);

            // The pattern matches a single character that is an uppercase letter or a parenthesis.
            // So "3" or "ab" becomes "#", unless this is the user's own row or myOpenId is null.
            // The change is written into the model itself, and getSortLetters must not be null
            // here.
            if(!mContent.getSortLetters().matches("[(A-Z)]") &&
                    myOpenId != null && !myOpenId.equals(mContent.getOid())){
                mContent.setSortLetters("#");
            }
            if (!StringUtils.isEmpty(mContent.getSortLetters())) {
                // The section is the char code of the first sort letter, and the header shows only
                // on the first row in the list with that letter. For example, with letters [A, A,
                // B], row 1 has section 65 and the first 'A' row is 0, so it gets no header. Row 2
                // has section 66 and the first 'B' row is 2, so it shows "B" and hides the
                // divider.
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    holder.tv_first_char.setVisibility(View.VISIBLE);
                    holder.tv_first_char.setText(mContent.getSortLetters());
                    holder.view_line.setVisibility(View.GONE);
                } else {
                    holder.tv_first_char.setVisibility(View.GONE);
                    holder.view_line.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_first_char.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isEmpty(mContent.getImg())) {
                mLoader.displayImage(mContent.getImg(), holder.iv_head, head_options);
            } else {
                holder.iv_head.setImageResource(R.drawable.head_no);
            }

            // The tag lets the click handler read this row's Contact from the view itself.
            holder.ll_contact_info.setTag(mContent);
            holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact cnt = (Contact) v.getTag();
                    // Public contacts (isPublic "Y") open nothing, and a null tag still opens the
                    // friend screen.
                    if (cnt == null || !"Y".equals(cnt.getIsPublic())) {
                        Intent myInfoIntent = new Intent(mContext, FriendInfoAct.class);
                        myInfoIntent.putExtra("oid",mContent.getOid());
                        myInfoIntent.putExtra("cnt", cnt);
                        mContext.startActivity(myInfoIntent);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Holder for default rows. The numbered holders have the same fields but distinct types, so
     * each branch's cast matches the views that branch created.
     */
    static final class ViewHolder {
        TextView tv_first_char;//标题
        TextView tv_name;//标题
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
        BadgeView tv_new_friend_cnt;
        LinearLayout ll_rwd_nf_id;
        TextView iv_rwd_nf_txt;
        ImageView iv_rwd_nf_id;
    }

    static final class ViewHolder1 {
        TextView tv_first_char;//标题
        TextView tv_name;//标题
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
        BadgeView tv_new_friend_cnt;
        LinearLayout ll_rwd_nf_id;
        TextView iv_rwd_nf_txt;
        ImageView iv_rwd_nf_id;
    }

    static final class ViewHolder2 {
        TextView tv_first_char;//标题
        TextView tv_name;//标题
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
        BadgeView tv_new_friend_cnt;
        LinearLayout ll_rwd_nf_id;
        TextView iv_rwd_nf_txt;
        ImageView iv_rwd_nf_id;
    }

    static final class ViewHolder3 {
        TextView tv_first_char;//标题
        TextView tv_name;//标题
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
        BadgeView tv_new_friend_cnt;
        LinearLayout ll_rwd_nf_id;
        TextView iv_rwd_nf_txt;
        ImageView iv_rwd_nf_id;
    }

    static final class ViewHolder4 {
        TextView tv_first_char;//标题
        TextView tv_name;//标题
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
        BadgeView tv_new_friend_cnt;
        LinearLayout ll_rwd_nf_id;
        TextView iv_rwd_nf_txt;
        ImageView iv_rwd_nf_id;
    }

    /**
     * No array of section labels is offered, and section values in this adapter are character
     * codes rather than indexes into an array.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter as stored, so "B" gives 66. It throws on
        // empty or null letters, so getView calls it only after its StringUtils.isEmpty check.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans the list in order, comparing each item's uppercased first sort letter with the
        // code. Items with null or empty letters are skipped, and -1 means no match. For example,
        // code 66 finds the first row starting with "B" or "b".
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if(sortStr!=null && sortStr.length() > 0){
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

        }
        return -1;
    }
}

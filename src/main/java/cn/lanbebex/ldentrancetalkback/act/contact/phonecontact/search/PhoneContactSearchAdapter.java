/*
 * Binds phone-contact search results to list rows and answers section lookups by sort letter.
 * getView reuses rows through a ViewHolder kept in the view's tag and fills in the name, number
 * and avatar. It chooses the action button from the contact: an empty oid means a phone-book-only
 * contact offered an SMS invite; isFriend "Y" shows an already-added label with the row disabled;
 * isFriend "N" shows an add button and opens the friend's profile. Section lookups compare against
 * the first character of each contact's sort letters, which PhoneContactSearchAct assigns before
 * sorting.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import cn.lanbebex.ldentrancetalkback.act.contact.phonecontact.SmsInviteAct;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.phonecontacts.PhoneContact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhoneContactSearchAdapter extends BaseAdapter implements SectionIndexer {
    private List<PhoneContact> list = null;
    private Context mContext;
    private PhoneContactSearchAct act;
    private ImageLoader mLoader;
    DisplayImageOptions head_options;

    public PhoneContactSearchAdapter(MyApp app, PhoneContactSearchAct ct, List<PhoneContact> list) {
        // act and mContext both point to the owning activity; mContext is the one used to inflate
        // rows, read colors and start the invite and profile screens.
        this.act = ct;
        this.mContext = ct;
        this.list = list;
        this.mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
    }

    /**
     *
     * @param list
     */
    public void updateListView(List<PhoneContact> list) {
        // Swaps in a new list reference and redraws. The search activity instead mutates the list
        // it passed to the constructor, which keeps both sides on one instance.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // Reads whichever list the adapter currently holds, so in-place changes by the activity
        // show after notifyDataSetChanged.
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final PhoneContact content = list.get(position);
        // A null view means a fresh row: its children are looked up once and cached in the tag, so
        // recycled rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_phonecontact_search, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_new_friend_nike);
            viewHolder.tv_tel = (TextView) view.findViewById(R.id.tv_new_friend_message);
            viewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_new_friend_hend);
            viewHolder.tv_add_agree = (TextView) view.findViewById(R.id.tv_add_agree);
            viewHolder.ll_phone_contact = (LinearLayout) view.findViewById(R.id.ll_phone_contact);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (!StringUtils.isEmpty(content.getName())) {
            viewHolder.tv_name.setText(content.getName());
        }
        if (!StringUtils.isEmpty(content.getTel())) {
            viewHolder.tv_tel.setText(content.getTel());
        }
        // An empty oid marks a contact that exists only in the phone book, so the row offers an
        // invite. Tapping the row opens SmsInviteAct with the number under the "mobile" extra.
        if (StringUtils.isEmpty(content.getOid())) { //本地手机联系人
            Log.i("DATA", "ST==>" + content.getIsFriend());
            viewHolder.tv_add_agree.setText(R.string.lb_invite);
            viewHolder.tv_add_agree.setBackgroundResource(R.drawable.btn_intive_to_friend);
            viewHolder.tv_add_agree.setEnabled(true);
            viewHolder.ll_phone_contact.setEnabled(true);
            viewHolder.tv_add_agree.setTextColor(mContext.getResources().getColor(R.color.color_000000));
            viewHolder.ll_phone_contact.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent i = new Intent(mContext, SmsInviteAct.class);
                    Log.i("DATA", "TEL==>" + content.getTel());
                    i.putExtra("mobile", content.getTel());
                    mContext.startActivity(i);
                }
            });
        } else if ("Y".equals(content.getIsFriend())) {
            viewHolder.tv_add_agree.setText(R.string.lb_already_add);
            viewHolder.tv_add_agree.setEnabled(false);
            viewHolder.ll_phone_contact.setEnabled(false);
        } else if ("N".equals(content.getIsFriend())) {
            viewHolder.tv_add_agree.setText(R.string.lb_add);
            viewHolder.tv_add_agree.setBackgroundResource(R.drawable.btn_add_to_friend);
            viewHolder.tv_add_agree.setEnabled(true);
            viewHolder.ll_phone_contact.setEnabled(true);
            viewHolder.tv_add_agree.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            viewHolder.ll_phone_contact.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Tapping the row opens FriendInfoAct with the contact's oid under the "oid"
                    // extra.
                    Intent i1 = new Intent(mContext, FriendInfoAct.class);
                    i1.putExtra("oid", content.getOid());
                    mContext.startActivity(i1);
                }
            });
        }
        // An avatar with a URL loads through the shared ImageLoader using head_options. Without
        // one, the head_no placeholder is set directly, which also replaces any image left on a
        // recycled row.
        if (!StringUtils.isEmpty(content.getImg())) {
            mLoader.displayImage(content.getImg(), viewHolder.iv_head, head_options);
        } else {
            viewHolder.iv_head.setImageResource(R.drawable.head_no);
        }
        viewHolder.tv_add_agree.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int sectionIndex) {
        Log.i("DATA", "getSectionForPosition=>");
        return list.get(sectionIndex).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar;
            if (sortStr == null || sortStr.length() == 0) {
                sortStr = "#";
            }
            firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    final static class ViewHolder {
        /**
         * 头像
         */
        ImageView iv_head;
        /**
         * 昵称
         */
        TextView tv_name;
        /**
         * 手机号
         */
        TextView tv_tel;
        /**
         * 添加/邀请按钮
         */
        TextView tv_add_agree;
        /**
         * The whole row: its enabled state and click listener change with the kind of contact
         * shown.
         */
        LinearLayout ll_phone_contact;
    }
}

/*
 * Supplies the admin avatars for LiveRoomSettingAct as a list adapter. For a non-owner, each entry
 * shows the contact's picture and opens that contact's profile on tap. For the owner, null entries
 * act as control cells: a lone null is an add button, and nulls in the last and second-to-last
 * positions become remove and add buttons. Both buttons start AdminHandlerAct for a result,
 * passing the activity's admins and gp.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.chat.setting.admin.AdminHandlerAct;
import cn.lanbebex.ldentrancetalkback.act.contact.friendinfo.FriendInfoAct;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class LRAdminAdapter extends BaseAdapter {

    /**
     * Values sent as "edit_type" so AdminHandlerAct can tell an add request from a remove request.
     */
    public final String EditType_Add = "EditType_Add";
    public final String EditType_sub = "EditType_sub";

    /**
     * Set by the caller; it switches getView between plain avatars and the owner layout that has
     * control cells.
     */
    boolean isGpMater = false;
    Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    List<Contact> admins;
    LiveRoomSettingAct act;

    public LRAdminAdapter(LiveRoomSettingAct context, List<Contact> admins, DisplayImageOptions options, boolean isGpMater) {
        this.mContext = context;
        this.options = options;
        this.admins = admins;
        this.isGpMater = isGpMater;
        this.act = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return admins.size();
    }

    @Override
    public Object getItem(int position) {
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row only when there is no recycled view, and caches its two image views in
        // a ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_admin_img, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.iv_no = (ImageView) convertView.findViewById(R.id.iv_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Contact contact = admins.get(position);
        // Only entries with a non-empty picture get an image and a click listener.
        if (!isGpMater) {//不是群主
            if (contact != null && contact.getPic() != null && !StringUtils.isEmpty(contact.getPic())) {
                mLoader.displayImage(contact.getPic(),holder.iv_img,options);
                holder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        friendInfo(contact);
                    }
                });
            }
        } else {//群主
            // The owner's branches are checked in order: a list holding only one null shows add,
            // and this test comes first so that a lone null never becomes remove. Example: admins
            // [c1, null, null] shows c1, then add at position 1 and remove at position 2.
            if (contact == null && admins.size() == 1) {
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_no.setVisibility(View.VISIBLE);
                holder.iv_no.setImageResource(R.drawable.icon_admin_add);
                holder.iv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAdmin();
                    }
                });
            } else if (contact == null && position == admins.size() - 1) {
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_no.setVisibility(View.VISIBLE);
                holder.iv_no.setImageResource(R.drawable.icon_admin_sub);
                holder.iv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subAdmin();
                    }
                });
            } else if (contact == null && position == admins.size() - 2) {
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_no.setVisibility(View.VISIBLE);
                holder.iv_no.setImageResource(R.drawable.icon_admin_add);
                holder.iv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAdmin();
                    }
                });
            } else {
                // A real contact hides iv_no and shows iv_img again, since a recycled row may
                // previously have been a control cell.
                holder.iv_no.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                if (contact != null && !StringUtils.isEmpty(contact.getPic())) {
                    mLoader.displayImage(contact.getPic(),holder.iv_img,options);
                    holder.iv_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            friendInfo(contact);
                        }
                    });
                }
            }
        }
        return convertView;
    }


    /**
     * 添加群管理员
     */
    private void addAdmin() {
        // act.admins is cast to Serializable for the extra, so the list object must be
        // serializable at runtime.
        Intent data = new Intent(act, AdminHandlerAct.class);
        data.putExtra("edit_type", EditType_Add);
        data.putExtra("admins", (Serializable) act.admins);
        data.putExtra("gp", act.gp);
        // Add and remove share request code EDIT_ADMIN; AdminHandlerAct tells them apart by
        // edit_type, and the result comes back to act.
        act.startActivityForResult(data, LiveRoomSettingAct.EDIT_ADMIN);
    }

    /**
     * 去除群管理员
     */
    private void subAdmin() {
        Intent data = new Intent(act, AdminHandlerAct.class);
        data.putExtra("edit_type", EditType_sub);
        data.putExtra("admins", (Serializable) act.admins);
        data.putExtra("gp", act.gp);
        act.startActivityForResult(data, LiveRoomSettingAct.EDIT_ADMIN);
    }

    /**
     * Needs a contact with a non-empty oid. When gp's type is "25", gpInfo is present and its
     * add-user status is not "Y", only the owner or an admin may open the profile; anyone else
     * returns silently.
     */
    private void friendInfo(Contact contact) {
        if (contact != null && !StringUtils.isEmpty(contact.getOid())) {
            if (act.gp != null && "25".equals(act.gp.getTp())) {
                if (act.gpInfo != null && !"Y".equals(act.gpInfo.getAddUserStatus())) {
                    if (!isGpMater && !act.isAdmin) {
                        return;
                    }
                }
            }
            Intent intent = new Intent(mContext, FriendInfoAct.class);
            intent.putExtra("oid", contact.getOid());
            act.startActivity(intent);
        }
    }

    /**
     * iv_img holds the avatar and iv_no holds the add or remove icon; getView shows one of the two
     * depending on the entry.
     */
    static class ViewHolder {
        public ImageView iv_img;
        public ImageView iv_no;

    }
}

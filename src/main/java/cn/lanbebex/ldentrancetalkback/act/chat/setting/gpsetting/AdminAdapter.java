/*
 * Supplies one image row per entry of the list it is given, for a group's admin list shown by
 * GpSettingAct. When isGpMater is false, each entry with a picture is shown as an avatar that
 * opens FriendInfoAct. When it is true, null entries near the tail of the list become add or
 * remove buttons. Both buttons launch AdminHandlerAct for result under GpSettingAct.EDIT_ADMIN,
 * passing the activity's admins and gp, so the outcome comes back to that activity.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting;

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

public class AdminAdapter extends BaseAdapter {

    /**
     * Sent as the edit_type extra by addAdmin and subAdmin respectively.
     */
    public static final String EditType_Add = "EditType_Add";
    public static final String EditType_sub = "EditType_sub";

    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Picks the branch in getView: true turns null entries into add/remove buttons, false shows
     * avatars only.
     */
    boolean isGpMater = false;
    /**
     * Same list object the caller passed, not a copy; getCount and getView read it on each call.
     */
    List<Contact> admins;
    /**
     * The hosting activity; its admins and gp fields feed the intents, and it receives the
     * EDIT_ADMIN result.
     */
    GpSettingAct act;
    DisplayImageOptions options;
    private ImageLoader mLoader = ImageLoader.getInstance();

    public AdminAdapter(GpSettingAct context, List<Contact> admins, DisplayImageOptions options,boolean isGpMater) {
        this.mContext = context;
        this.options = options;
        this.admins = admins;
        this.isGpMater = isGpMater;
        this.act = context;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return this.admins.size();
    }

    @Override
    public Object getItem(int position) {
        return this.admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled one; the holder kept in the tag lets a
        // recycled row skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_admin_img, null);

            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            holder.iv_no = (ImageView) view.findViewById(R.id.iv_no);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final Contact contact = admins.get(position);
        // Member mode: only entries with a non-empty picture get an image and a tap handler;
        // entries without one get neither here.
        if(!isGpMater){//成员管理
            if (contact != null && contact.getPic() != null && !StringUtils.isEmpty(contact.getPic())) {
                mLoader.displayImage(contact.getPic(), holder.iv_img, options);
                holder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        friendInfo(contact);
                    }
                });
            }
        }else{//群主在管理列表界面
            // The order of checks matters: with a one-element list [null], position 0 is also the
            // last position, but this branch is tested first, so it shows the add icon rather than
            // the remove icon.
            if (contact == null && admins.size() == 1) {//群主未添加其他管理员
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_no.setVisibility(View.VISIBLE);
                holder.iv_no.setImageResource(R.drawable.icon_admin_add);
                holder.iv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addAdmin();
                    }
                });
            } else if (contact == null && position == admins.size() - 1) {//群主添加新用户后在列表的排序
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
            } else if (contact != null && !StringUtils.isEmpty(contact.getPic())) {
                holder.iv_no.setVisibility(View.GONE);
                holder.iv_no.setOnClickListener(null);
                holder.iv_img.setVisibility(View.VISIBLE);
                mLoader.displayImage(contact.getPic(), holder.iv_img, options);
                holder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        friendInfo(contact);
                    }
                });
            }
        }


        return view;
    }

    /**
     * Both add and remove open the same screen with the same request code, EDIT_ADMIN. The
     * "edit_type" extra is what tells the two modes apart.
     */
    private void addAdmin() {
        Intent intent = new Intent(act, AdminHandlerAct.class);
        intent.putExtra("edit_type", EditType_Add);
        // The list is cast to Serializable so it can travel as an extra; if act.admins is not a
        // Serializable list implementation, the cast throws.
        intent.putExtra("admins", (Serializable) act.admins);
        intent.putExtra("gp", act.gp);
        act.startActivityForResult(intent, GpSettingAct.EDIT_ADMIN);
    }

    private void subAdmin() {
        Intent intent = new Intent(act, AdminHandlerAct.class);
        intent.putExtra("edit_type", EditType_sub);
        intent.putExtra("admins", (Serializable) act.admins);
        intent.putExtra("gp", act.gp);
        act.startActivityForResult(intent, GpSettingAct.EDIT_ADMIN);
    }
    private void friendInfo(Contact contact) {
        // Opens the friend profile only for a contact with a non-empty oid; otherwise the tap does
        // nothing.
        if (contact != null && !StringUtils.isEmpty(contact.getOid())) {
            Intent intent = new Intent(mContext, FriendInfoAct.class);
            intent.putExtra("oid", contact.getOid());
            act.startActivity(intent);
        }
    }

    /**
     * Holds the avatar and add/remove image views of one row, stored in the row's tag.
     */
    static class ViewHolder {
        public ImageView iv_img;
        public ImageView iv_no;
    }
}

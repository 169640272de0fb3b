/*
 * Feeds a grid of member tiles for a chat setting screen. Each Contact becomes a head image with a
 * display name and an optional admin badge, and a Contact with an empty oid becomes an invite tile
 * instead. The caller supplies the list, the image options, the oid whose tile gets the primary
 * badge and the list of oids that get the secondary badge. getView reuses recycled views through a
 * ViewHolder kept in each view's tag.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LRHeadGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private List<Contact> mems;
    /**
     * Oid that gets the icon_lt_admin badge. It is checked before adminIds, so a contact found in
     * both shows only this badge.
     */
    private String oid;
    /**
     * May be null, in which case only a contact matching oid gets a badge.
     */
    private List<String> adminIds;


    public LRHeadGridAdapter(Context mContext, List<Contact> mems, DisplayImageOptions options, String oid, List<String> adminIds) {
        this.mContext = mContext;
        this.options = options;
        this.mems = mems;
        this.oid = oid;
        this.adminIds = adminIds;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mems.size();
    }

    @Override
    public Object getItem(int position) {
        return mems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled tile is available. The layout is then inflated once
        // and its children are cached in a ViewHolder set as the tag, and later calls read them
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_circle_head_name, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_flag_admin = (ImageView) convertView.findViewById(R.id.iv_flag_admin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contact contact = mems.get(position);
        // An empty oid marks the entry as the invite placeholder rather than a real member.
        if(!StringUtils.isEmpty(contact.getOid())) {
            if (!StringUtils.isEmpty(contact.getImg())) {
                mLoader.displayImage(contact.getImg(), holder.iv_head, options);
            } else {
                holder.iv_head.setImageResource(R.drawable.head_no);
            }
            // The name falls back from note to nm to empty text. The empty case must still be set,
            // or a recycled tile would keep the previous member's name.
            if (!StringUtils.isEmpty(contact.getNote())) {
                holder.tv_name.setText(contact.getNote());
            } else if (!StringUtils.isEmpty(contact.getNm())) {
                holder.tv_name.setText(contact.getNm());
            } else{
                holder.tv_name.setText("");
            }
            // Both visibilities are set explicitly because the recycled view may come from an
            // invite tile, where the head was hidden and the add icon shown.
            holder.iv_add.setVisibility(View.INVISIBLE);
            holder.iv_head.setVisibility(View.VISIBLE);
            if(oid != null && oid.equals(contact.getOid())) {
                holder.iv_flag_admin.setVisibility(View.VISIBLE);
                holder.iv_flag_admin.setImageResource(R.drawable.icon_lt_admin);
            } else if(adminIds != null && adminIds.contains(contact.getOid())) {
                holder.iv_flag_admin.setVisibility(View.VISIBLE);
                holder.iv_flag_admin.setImageResource(R.drawable.icon_lt_admin_f);
            }  else{
                holder.iv_flag_admin.setVisibility(View.GONE);
            }
        }else{
            // The head is made INVISIBLE rather than GONE, so the invite tile keeps the same
            // layout space as a member tile.
            holder.iv_add.setImageResource(R.drawable.ic_add_mem);
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.tv_name.setText(mContext.getString(R.string.lb_invite));
            holder.iv_head.setVisibility(View.INVISIBLE);
            holder.iv_flag_admin.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_head;
        public ImageView iv_add;
        public TextView tv_name;
        public ImageView iv_flag_admin;
    }
}

/*
 * Renders Contact rows for a ListView and reports taps back through OnGroupMemberViewListener. It
 * reads the list passed in by reference, so the owner adds or removes rows in that list and then
 * calls notifyDataSetChanged. getView reuses row views through a ViewHolder stored in the view's
 * tag. Each row shows the first non-empty value of name, note or phone number, and an avatar
 * loaded by ImageLoader or a default image. Each bind stores the current position in the holder,
 * so a reused row reports the row it is showing now.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.reward.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.app.MyApp;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Not copied: this is the caller's list, so the caller's changes show here after
     * notifyDataSetChanged.
     */
    private List<Contact> list = null;
    private ImageLoader mLoader;
    DisplayImageOptions head_options;
    private OnGroupMemberViewListener onGroupMemberViewListener;
    private Context mContext;

    /**
     * 对讲组成员
     *
     * @param mContext
     * @param mApp
     * @param list
     */
    public GroupMemberAdapter(Context mContext, MyApp mApp, List<Contact> list, OnGroupMemberViewListener onGroupMemberViewListener) {
        this.list = list;
        this.mLoader = ImageLoader.getInstance();
        this.head_options = ImageUtil.getHeadFOptionsInstance();
        this.onGroupMemberViewListener = onGroupMemberViewListener;
        this.mContext = mContext;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Both view-type methods keep the base behaviour, so every row shares one layout and any
     * recycled view fits any position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * The position is used as the id, so ids are not stable when rows are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row for position. The holder is created once for each new view and reused after
     * that. Divider, text, avatar and click handler are set again on every bind, so a reused row
     * shows nothing left over from its last contact.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final Contact contact = this.list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.ll_contact_info = (LinearLayout) convertView.findViewById(R.id.ll_contact_info);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Must be refreshed on every bind: a reused holder still holds the position it was first
        // used for, and a tap would report that row.
        viewHolder.pos = position;
        // The divider is hidden above the first row only.
        if (position == 0) {
            viewHolder.view_line.setVisibility(View.GONE);
        } else {
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }
        /** 用户名 */
        if (!StringUtils.isEmpty(contact.getNm()))
            viewHolder.tv_name.setText(contact.getNm());
        else if (!StringUtils.isEmpty(contact.getNote())) {
            // Reached only when the name is empty; if the note and the phone number are also
            // empty, the text is cleared so a reused row keeps no old name.
            viewHolder.tv_name.setText(contact.getNote());
        } else if (!StringUtils.isEmpty(contact.getTel())) {
            viewHolder.tv_name.setText(contact.getTel());
        } else
            viewHolder.tv_name.setText("");
        /** 头像 */
        if (!StringUtils.isEmpty(contact.getImg()))
            mLoader.displayImage(contact.getImg(), viewHolder.iv_head, head_options);
        else
            viewHolder.iv_head.setImageResource(R.drawable.head_no);
        /* 点击选择成员 */
        final ViewHolder holder = viewHolder;
        // Only the contact info area takes clicks, and it passes them to the holder so the click
        // reports the holder's current pos.
        viewHolder.ll_contact_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.onClick(v);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views plus the position it is showing, and forwards row events with that
     * position to the adapter's listener.
     */
    final class ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView tv_name;
        private ImageView iv_head;
        private LinearLayout ll_contact_info;
        private View view_line;
        private int pos;

        /**
         * Returns the listener's answer, or false when no listener was given.
         */
        @Override
        public boolean onLongClick(View v) {
            if (onGroupMemberViewListener != null)
                return onGroupMemberViewListener.onItemLongClick(pos);
            else
                return false;
        }

        @Override
        public void onClick(View v) {
            if (onGroupMemberViewListener != null)
                onGroupMemberViewListener.onItemClick(pos);
        }

    }

    /**
     * Implemented by the screen that owns the list; pos is an index into the adapter's list at the
     * time of the event.
     */
    public interface OnGroupMemberViewListener {

        public void onItemClick(int pos);

        public boolean onItemLongClick(int pos);

    }

}

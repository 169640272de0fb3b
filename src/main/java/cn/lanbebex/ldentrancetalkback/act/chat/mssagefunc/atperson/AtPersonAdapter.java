/*
 * Binds Contact rows for the @-mention picker, using the very list AtPersonAct fills, so its
 * getCount and getView reflect appends after notifyDataSetChanged. Tapping a row sends the chosen
 * Contact in a local broadcast and finishes the Activity.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.atperson;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AtPersonAdapter extends BaseAdapter {

    private AtPersonAct act;
    /**
     * Not copied: the Activity's list is read directly, so it must only change on the UI thread
     * before notifyDataSetChanged.
     */
    private List<Contact> list = null;
    private ImageLoader mLoader;

    public AtPersonAdapter(AtPersonAct act, List<Contact> list) {

        this.act = act;
        this.list = list;
        this.mLoader = ImageLoader.getInstance();

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Position doubles as id. Rows carry no stable id of their own.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final Contact contact = list.get(position);
        // Inflates and caches child views only for new rows. Recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.item_remove_mem, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.ll_contact_info = (LinearLayout) convertView.findViewById(R.id.ll_contact_info);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hides the divider above the first row only. Both branches are set because recycled views
        // keep their last visibility.
        if (position == 0) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // 备注优先
        if (!StringUtils.isEmpty(contact.getNote())) {
            // Falls back from note to nm to tel. The final branch sets an empty string so a
            // recycled row never keeps a previous contact's name.
            holder.tv_name.setText(contact.getNote());
        } else if (!StringUtils.isEmpty(contact.getNm())) {
            holder.tv_name.setText(contact.getNm());
        } else if (!StringUtils.isEmpty(contact.getTel())) {
            holder.tv_name.setText(contact.getTel());
        } else {
            holder.tv_name.setText("");
        }

        // 头像
        if (!StringUtils.isEmpty(contact.getImg()))
            mLoader.displayImage(contact.getImg(), holder.iv_head, ImageUtil.getHeadFOptionsInstance());
        else
            holder.iv_head.setImageResource(R.drawable.head_no);

        // 个人信息
        holder.ll_contact_info.setTag(contact);
        // The contact is re-tagged on every bind, so a recycled row's click always sends the
        // contact it currently shows.
        holder.ll_contact_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Delivered only within this app through LocalBroadcastManager. The picked Contact
                // travels as the "contact" extra.
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_CHAT_CHANCE_MEMNER");
                intent.putExtra("contact", (Contact) v.getTag());
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                // Closes the picker right after sending, so one tap selects one contact.
                act.finish();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag, so getView avoids repeated findViewById
     * calls.
     */
    static final class ViewHolder {
        TextView tv_name;
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
    }

}

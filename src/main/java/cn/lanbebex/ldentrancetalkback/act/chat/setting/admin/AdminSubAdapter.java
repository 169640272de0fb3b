/*
 * Lists group members for AdminHandlerAct in the same item layout as the search results. Each row
 * shows an avatar, a name and a checkbox, and taps go back to the listener by position. Avatars
 * come from the contact's pic field rather than img. viewMap keeps, per oid, the row view last
 * bound to that contact so the owning screen can reach that row directly.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.model.contacts.Contact;
import cn.lanbebex.ldentrancetalkback.utils.ImageUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminSubAdapter extends BaseAdapter {

    /**
     * Cached child views of one row, kept as the row's tag so recycled rows skip findViewById.
     */
    public class SubViewHolder {
        public LinearLayout ll_fans;
        public ImageView iv_selete;
        public ImageView iv_head;
        public TextView tv_name;
    }

    /**
     * Implemented by the owning screen; this adapter passes an empty string as groupId.
     */
    public interface AdminSubHandlerListener {
        void onItemClick(int arg0, String groupId);
    }

    private AdminHandlerAct act;
    private List<Contact> mems = null;
    private LayoutInflater mInflater;
    private AdminSubHandlerListener lister;
    private ImageLoader mLoader;
    private DisplayImageOptions head_options;
    /**
     * Public so the owning screen can find a row by contact oid.
     */
    public Map<String, View> viewMap ;

    public AdminSubAdapter(AdminHandlerAct act, List<Contact> mems, AdminSubHandlerListener lister) {
        this.act = act;
        this.mems = mems;
        this.mLoader = ImageLoader.getInstance();
        this.head_options = ImageUtil.getHeadFOptionsInstance();
        this.mInflater = LayoutInflater.from(act);
        this.lister = lister;
        viewMap = new HashMap<String, View>();
    }

    public int getCount() {
        return mems.size();
    }

    public Object getItem(int i) {
        return mems.get(i);
    }

    public long getItemId(int args) {
        return args;
    }

    /**
     * Reuses convertView and its tagged holder when one is given, and otherwise inflates
     * item_admin_handler.
     */
    public View getView(final int position, View convertView, ViewGroup arg2) {
        View rowView = convertView;
        SubViewHolder holder;

        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.item_admin_handler, null);
            holder = new SubViewHolder();
            holder.ll_fans = (LinearLayout) rowView.findViewById(R.id.ll_fans);
            holder.iv_selete = (ImageView) rowView.findViewById(R.id.iv_selete);
            holder.iv_head = (ImageView) rowView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            rowView.setTag(holder);
        } else {
            holder = (SubViewHolder) rowView.getTag();
        }
        Contact contact = mems.get(position);
        if (contact != null) {
            // An empty pic or name is not reset here, so a recycled row keeps the avatar or name
            // it showed before.
            if (!StringUtils.isEmpty(contact.getPic())) {
                mLoader.displayImage(contact.getPic(), holder.iv_head, head_options);
            }
            if (!StringUtils.isEmpty(contact.getNm())) {
                holder.tv_name.setText(contact.getNm());
            }
            if (act.isAdmin(contact)) {
                // 已经是群管理员
                holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
            }
            // The icon from the admin check is always replaced here: selected contacts end with
            // icon_checkbox, and all others with icon_admin_checkbox_selected.
            if (act.isSeleted(contact)) {
                // 要被选择新增为群管理员
                holder.iv_selete.setImageResource(R.drawable.icon_checkbox);
            } else {
                holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
            }
            // The listener is set on every bind so it reports this row's current position.
            holder.ll_fans.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lister.onItemClick(position, "");
                }
            });
        }
        // Registered on every bind, so an oid's entry points to the row view that most recently
        // showed it.
        viewMap.put(contact.getOid(), rowView);
        return rowView;
    }
}

/*
 * Draws showList, which the search screen owns and refreshes, as rows showing an avatar, a name
 * and a checkbox, and forwards row taps to the screen's listener by position. Checkbox state is
 * read back from the screen through isAdmin and isSeleted each time a row is bound. viewMap
 * records, per oid, the row view last bound to that contact, so the screen can repaint one
 * checkbox without refreshing the list.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.admin;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminSearchAdapter extends BaseAdapter {

    /**
     * Used both as the inflater context and to query admin and selection state while binding rows.
     */
    private AdminSearchAct act;
    private Context mContext;
    private List<Contact> mems = null;
    private LayoutInflater mInflater;
    private AdminSearchHandlerListener lister;
    private ImageLoader mLoader;
    private DisplayImageOptions head_options;
    /**
     * Public so the screen can reach a row by contact oid. A recycled view is registered again
     * under each oid it later shows.
     */
    public Map<String, View> viewMap;

    public AdminSearchAdapter(MyApp app, AdminSearchAct act, List<Contact> mems, AdminSearchHandlerListener lister) {
        this.act = act;
        this.mContext = act;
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
     * item_admin_handler and tags it with a new holder.
     */
    public View getView(final int position, View convertView, ViewGroup arg2) {
        View rowView = convertView;
        SearchViewHolder holder;

        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.item_admin_handler, null);
            holder = new SearchViewHolder();
            holder.ll_fans = (LinearLayout) rowView.findViewById(R.id.ll_fans);
            holder.iv_selete = (ImageView) rowView.findViewById(R.id.iv_selete);
            holder.iv_head = (ImageView) rowView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            rowView.setTag(holder);
        } else {
            holder = (SearchViewHolder) rowView.getTag();
        }
        // The name falls back to the phone number, then to empty text, so a recycled row never
        // keeps an earlier contact's name. A missing image likewise resets to the default head.
        Contact temp = mems.get(position);
        if (!StringUtils.isEmpty(temp.getNm())) {
            holder.tv_name.setText(temp.getNm());
        } else if (!StringUtils.isEmpty(temp.getTel())) {
            holder.tv_name.setText(temp.getTel());
        } else {
            holder.tv_name.setText("");
        }
        if (!StringUtils.isEmpty(temp.getImg())) {
            mLoader.displayImage(temp.getImg(), holder.iv_head, head_options);
        } else {
            holder.iv_head.setImageResource(R.drawable.head_no);
        }
        // The same item is read again. The checkbox has three states in priority order: existing
        // admin (disabled icon), selected, then plain.
        Contact contact = mems.get(position);
        if (contact != null) {
            if (!StringUtils.isEmpty(contact.getImg())) {
                mLoader.displayImage(contact.getImg(), holder.iv_head, head_options);
            }
            if (!StringUtils.isEmpty(contact.getNm())) {
                holder.tv_name.setText(contact.getNm());
            }
            if (act.isAdmin(contact)) {
                // 已经是群管理员
                holder.iv_selete.setImageResource(R.drawable.icon_checkbox_disable);
            } else if (act.isSeleted(contact)) {
                // 要被选择新增为群管理员
                holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
            } else {
                holder.iv_selete.setImageResource(R.drawable.icon_checkbox);
            }
            viewMap.put(contact.getOid(), rowView);
            // The listener is set on every bind so it carries this row's current position; the
            // second argument is always an empty string.
            holder.ll_fans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lister.onItemClick(position, "");
                }
            });
        }
        return rowView;
    }


    /**
     * Cached child views of one row, stored as the row's tag; the screen also reads it to swap
     * iv_selete's icon.
     */
    public class SearchViewHolder {
        public LinearLayout ll_fans;
        public ImageView iv_selete;
        public ImageView iv_head;
        public TextView tv_name;
    }

    /**
     * Implemented by the search screen; this adapter always passes gno as an empty string.
     */
    public interface AdminSearchHandlerListener {
        void onItemClick(int position, String gno);
    }

}

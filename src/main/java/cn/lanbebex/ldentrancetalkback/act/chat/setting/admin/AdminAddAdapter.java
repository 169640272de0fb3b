/*
 * Lists contacts for AdminHandlerAct, each row showing an avatar, a display name and a checkbox
 * icon. The checkbox state comes from the activity. Existing admins get a disabled box, contacts
 * the activity reports as chosen get a selected box, and all others get an empty one. Row taps are
 * not handled here but are passed by index to the AdminHandlerListener. Each bound row view is
 * recorded in the public viewMap, keyed by the contact's oid.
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

public class AdminAddAdapter extends BaseAdapter{

    private AdminHandlerAct act;
    /**
     * getCount does not check for null, so this list must be non-null for as long as the adapter
     * is attached.
     */
    private List<Contact> mems = null;
    //图片加载
    private ImageLoader mLoader;
    private DisplayImageOptions head_options;
    private LayoutInflater mInflater;
    /**
     * Because rows are recycled, one view can be stored under several oids. Only the entry for the
     * contact it showed last matches its content.
     */
    public Map<String, View> viewMap;
    private AdminHandlerListener lister;
    /**
     * index is the adapter position of the tapped row, and this adapter always passes an empty
     * string as tag.
     */
    public interface AdminHandlerListener {
        void onItemClick(int index, String tag);
    }
    public AdminAddAdapter(AdminHandlerAct act, List<Contact> mems, AdminHandlerListener lister ) {
        this.act = act;
        this.mems = mems;
        this.mLoader = ImageLoader.getInstance();
        this.head_options = ImageUtil.getHeadFOptionsInstance();
        mInflater= LayoutInflater.from(act);
        this.lister = lister;
        viewMap = new HashMap<>();
    }
    @Override
    public int getCount() {
        return this.mems.size();
    }
    @Override
    public Object getItem(int index) {
        return this.mems.get(index);
    }
    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        AdminAddAdapter.ViewHolder holder;
        if (convertView == null) {
            holder=new AdminAddAdapter.ViewHolder();
            view=mInflater.inflate(R.layout.item_admin_handler,null);
            holder.ll_fans = view.findViewById(R.id.ll_fans);
            holder.iv_selete = view.findViewById(R.id.iv_selete);
            holder.iv_head = view.findViewById(R.id.iv_head);
            holder.tv_name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            view= convertView;
            holder = (AdminAddAdapter.ViewHolder) view.getTag();
        }
        Contact con = mems.get(position);
        if (con!=null) {
            // The avatar is requested through ImageLoader with the shared head options only when
            // an image URL is present.
            if(!StringUtils.isEmpty(con.getImg())) {
                mLoader.displayImage(con.getImg(),holder.iv_head,head_options);
            }
            // The display name falls back from note to nm to tel. A contact with an empty note but
            // a set nm shows nm.
            if(!StringUtils.isEmpty(con.getNote())) {
                holder.tv_name.setText(con.getNote());
            } else if (!StringUtils.isEmpty(con.getNm())) {
                holder.tv_name.setText(con.getNm());
            } else if (!StringUtils.isEmpty(con.getTel())) {
                holder.tv_name.setText(con.getTel());
            }
            // The admin check comes first, so a contact that is both an admin and selected still
            // shows the disabled box.
            if (act.isAdmin(con)) {
                holder.iv_selete.setImageResource(R.drawable.icon_checkbox_disable);
            } else if (act.isSeleted(con)){
                holder.iv_selete.setImageResource(R.drawable.icon_admin_checkbox_selected);
            }else {
                holder.iv_selete.setImageResource(R.drawable.icon_checkbox);
            }
        }
        // The listener is re-attached on each bind so that it reports the position of the contact
        // now in this row.
        holder.ll_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lister.onItemClick(position, "");
            }
        });
        viewMap.put(con.getOid(), view);
        return view;
    }

    public class ViewHolder{
        public LinearLayout ll_fans;
        public ImageView iv_selete;
        public ImageView iv_head;
        public TextView tv_name;
    }
}

/*
 * Renders contact search results as item_lr_contact rows with avatar, display name and a checkbox
 * icon. The list is held by reference, so getCount always reads its current size, and changes the
 * activity makes show after notifyDataSetChanged. Selection lives in the activity. Each row asks
 * act.isSelected by contact id for its checkbox icon and passes the contact to act.selectOrCancel
 * on click. The adapter keeps no selection state of its own.
 */
package cn.lanbebex.ldentrancetalkback.act.chat.setting.gpsetting.contacts;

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

/**
 * 增加新成员的搜索结果：已选的联系人打勾，点一行由 {@link AddSearchContactAct#selectOrCancel} 选中或取消。
 * list 是界面的 showList 本身。
 */
public class AddContactSearchAdapter extends BaseAdapter {

    private AddSearchContactAct act;
    private List<Contact> list;
    private ImageLoader mLoader;
    private DisplayImageOptions head_options;

    /**
     * The app argument is not read; the loader and avatar options come from shared instances.
     */
    public AddContactSearchAdapter(MyApp app, AddSearchContactAct act, List<Contact> list) {
        this.act = act;
        this.list = list;
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadFOptionsInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; the holder saves the findViewById calls.
        // Every field below is reset on each bind because a reused row keeps its old state.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(act).inflate(R.layout.item_lr_contact, null);
            holder.tv_first_char = (TextView) view.findViewById(R.id.tv_first_char);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.ll_friend_info = (LinearLayout) view.findViewById(R.id.ll_friend_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Contact cnt = list.get(position);
        // Search results are not grouped, so the letter header is always hidden; the divider is
        // hidden only above the first row.
        holder.tv_first_char.setVisibility(View.GONE);
        holder.view_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The name falls back to the phone number, then to empty text, so a reused row never shows
        // a stale name.
        if (!StringUtils.isEmpty(cnt.getNm())) {
            holder.tv_name.setText(cnt.getNm());
        } else if (!StringUtils.isEmpty(cnt.getTel())) {
            holder.tv_name.setText(cnt.getTel());
        } else {
            holder.tv_name.setText("");
        }
        // Without an image URL the default avatar is set directly, which also replaces a picture
        // left from reuse.
        if (!StringUtils.isEmpty(cnt.getImg())) {
            mLoader.displayImage(cnt.getImg(), holder.iv_head, head_options);
        } else {
            holder.iv_head.setImageResource(R.drawable.head_no);
        }
        holder.iv_selected.setImageResource(act.isSelected(cnt.getOid())
                ? R.drawable.checkbox_click : R.drawable.checkbox_unclick);
        // A new listener is set on each bind so a click acts on the contact now in this row.
        holder.ll_friend_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.selectOrCancel(cnt);
            }
        });
        return view;
    }

    static final class ViewHolder {
        TextView tv_first_char;
        View view_line;
        ImageView iv_head;
        ImageView iv_selected;
        TextView tv_name;
        LinearLayout ll_friend_info;
    }
}

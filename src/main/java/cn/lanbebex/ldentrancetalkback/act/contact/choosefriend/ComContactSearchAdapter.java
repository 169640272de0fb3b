/*
 * Shows search results for choosing a contact as item_search_contact rows of avatar and name, and
 * hands the tapped contact to act.searchContact. The adapter keeps no selection state. It reads
 * the activity's list by reference on every call, so changes to that list appear after
 * notifyDataSetChanged. Avatars use getHeadOptionsInstance display options, unlike the add-member
 * adapters, which use getHeadFOptionsInstance.
 */
package cn.lanbebex.ldentrancetalkback.act.contact.choosefriend;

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
 * 选择联系人时的搜索结果，点一行把联系人交回 {@link ComSearchContactAct#searchContact}。
 * list 是界面的 showList 本身。
 */
public class ComContactSearchAdapter extends BaseAdapter {

    private final ComSearchContactAct act;
    private final List<Contact> list;
    private final ImageLoader mLoader;
    private final DisplayImageOptions head_options;

    /**
     * The app argument is not read; every field is final and set once here.
     */
    public ComContactSearchAdapter(MyApp app, ComSearchContactAct act, List<Contact> list) {
        this.act = act;
        this.list = list;
        mLoader = ImageLoader.getInstance();
        head_options = ImageUtil.getHeadOptionsInstance();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled; the holder on the view's tag saves the
        // four lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(act).inflate(R.layout.item_search_contact, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Contact cct = list.get(position);
        // The divider appears above every row except the first.
        holder.view_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The name falls back to the phone number, then to blank, resetting text left on a reused
        // row.
        if (!StringUtils.isEmpty(cct.getNm())) {
            holder.tv_name.setText(cct.getNm());
        } else if (!StringUtils.isEmpty(cct.getTel())) {
            holder.tv_name.setText(cct.getTel());
        } else {
            holder.tv_name.setText("");
        }
        // Without an image URL the default avatar is shown, which also replaces a previous
        // contact's picture on a reused row.
        if (!StringUtils.isEmpty(cct.getImg())) {
            mLoader.displayImage(cct.getImg(), holder.iv_head, head_options);
        } else {
            holder.iv_head.setImageResource(R.drawable.head_no);
        }
        // The listener is set again on each bind so it carries the contact now at this position.
        holder.ll_contact_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.searchContact(cct);
            }
        });
        return view;
    }

    static final class ViewHolder {
        TextView tv_name;
        ImageView iv_head;
        LinearLayout ll_contact_info;
        View view_line;
    }
}
